package async;

/**
 * Handed to the work of an AsyncTaskBuilder task for reporting progress.
 */
public interface AsyncTaskPublisher<Progress> {
}
