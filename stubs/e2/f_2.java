// Stand-in for Play services' TaskExecutors (not served): a is the main-thread executor.
package e2;

public final class f_2 {
    public static final k_2 a = new k_2();
}
