// Stand-in for Play services' TaskExecutors (not served): the main-thread executor.
package com.google.android.gms.tasks;

public final class TaskExecutors {
    public static final MainThreadExecutor MAIN_THREAD = new MainThreadExecutor();
}
