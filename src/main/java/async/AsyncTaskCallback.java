package async;

/**
 * Main-thread part of an AsyncTaskBuilder task: receives the work's result.
 */
public interface AsyncTaskCallback<Param, Result> {

    void onResult(Param param, Result result);
}
