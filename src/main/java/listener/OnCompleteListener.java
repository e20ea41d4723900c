package listener;

/**
 * Input events of the password widgets (NumberLockView, PatternLockView).
 */
public interface OnCompleteListener {

    /** The first key or cell of a new entry was touched. */
    void onStart();

    /** The number of typed digits changed. */
    void onInputChanged(int length);

    /** A full entry: digits, or pattern cell ids such as "0,4,8". */
    void onComplete(String password);

    /** A pattern with too few (or too many) cells; the count is passed. */
    void onError(int count);
}
