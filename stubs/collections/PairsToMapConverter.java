// Stand-in for kotlin.collections' Iterable<Pair>.toMap() (not served): a map of each pair's first
// to its second, in order.
package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import tuples.ResultPair;

public final class PairsToMapConverter {

    public static Map toMap(Iterable<ResultPair> pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (ResultPair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
