/*
 * Stand-in for the archive framework library (esac.archive.absi), which no registry serves:
 * only the members that this program calls.
 */
package esac.archive.absi.util.collect;

import java.util.Collection;
import java.util.function.Predicate;

/**
 * Null-safe collection helpers.
 */
public class CollectionsAndMaps {

    private CollectionsAndMaps() {
    }

    /**
     * @return true when the collection is null or has no element
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * @return true when every element matches; true for an empty or null collection
     */
    public static <T> boolean allMatch(Collection<T> collection, Predicate<? super T> predicate) {
        return isEmpty(collection) || collection.stream().allMatch(predicate);
    }
}
