// Stand-in for Play services' success-listener entry of a task (not served): hands a task's result
// to the listener through the executor.
package e2;

public final class g_2 {
    public final k_2 executor;
    public final e_2 listener;

    public g_2(k_2 executor, e_2 listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void a(Object result) {
        executor.execute(() -> listener.onSuccess(result));
    }
}
