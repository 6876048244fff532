// Stand-in for kotlin.Pair (not served): two values.
package tuples;

public final class ResultPair {

    public final Object first;
    public final Object second;

    public ResultPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
