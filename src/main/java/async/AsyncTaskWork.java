package async;

/**
 * Background part of an AsyncTaskBuilder task.
 */
public interface AsyncTaskWork<Param, Params, Progress, Result> {

    Result doWork(Param param, AsyncTaskPublisher<Progress> publisher, Params... params);
}
