package util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Null-safe list helpers.
 */
public final class ListUtils {

    public interface Predicate<T> {
        boolean test(T t);
    }

    public interface Filter<T> {
        boolean filter(T t);
    }

    public interface KeyExtractor<T, K> {
        K getKey(T value);
    }

    public interface Mapper<T, R> {
        R map(T t);
    }

    private ListUtils() {
    }

    /** 0 for null. */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /** Removes every element the predicate accepts; a null collection is left alone. */
    public static <T> void removeIf(Collection<T> collection, Predicate<? super T> predicate) {
        if (collection == null) {
            return;
        }
        Iterator<T> it = collection.iterator();
        while (it.hasNext()) {
            if (predicate.test(it.next())) {
                it.remove();
            }
        }
    }

    /** Removes every entry the predicate accepts. */
    public static <K, V> void removeIf(Map<K, V> map, Predicate<Map.Entry<K, V>> predicate) {
        if (map != null) {
            removeIf(map.entrySet(), predicate);
        }
    }

    /** The first element the predicate accepts, or null. */
    public static <T> T find(Collection<T> collection, Predicate<? super T> predicate) {
        if (collection != null) {
            for (T t : collection) {
                if (predicate.test(t)) {
                    return t;
                }
            }
        }
        return null;
    }

    public static <T, R> List<R> map(Collection<T> collection, Mapper<? super T, ? extends R> mapper) {
        List<R> result = new ArrayList<>(size(collection));
        if (collection != null) {
            for (T t : collection) {
                result.add(mapper.map(t));
            }
        }
        return result;
    }

    @SafeVarargs
    public static <T> List<T> toImmutableList(T... items) {
        return Collections.unmodifiableList(Arrays.asList(items));
    }
}
