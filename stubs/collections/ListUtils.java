// Stand-in for kotlin.collections' collectionSizeOrDefault (not served): the size of a collection.
package collections;

import java.util.Collection;

public final class ListUtils {

    public static int sizeOf(Collection collection) {
        return collection.size();
    }
}
