package gift;

/**
 * A step that takes items and returns the ones it changed or kept.
 */
public interface ItemProcessor<T> {
    T process(T items);
}
