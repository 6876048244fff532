// Stand-in for kotlin.collections.EmptyMap (not served): the empty map.
package collections;

import java.util.Collections;
import java.util.Map;

public final class EmptyMaps {
    public static final Map EMPTY = Collections.emptyMap();
}
