/*
 * Serves as the array generator for Stream.toArray: every kind returns a new String array of the
 * requested length, so the stream's result can be cast to String[].
 */
package app.prayer.alarms;

import java.util.function.IntFunction;

public final class StringArrayFactory implements IntFunction {

    public final int kind;

    public StringArrayFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(int value) {
        Object ret;
        switch (kind) {
            case 1, 0 ->
            {
                ret = new String[value];
            }
            default -> {
                ret = new String[value];
            }
        }
        return ret;
    }
}
