package listener;

/**
 * Input events of a PasswordOperationView.
 */
public interface OnInputPasswordListener {

    /** A wrong password was entered; the count of failures in a row is passed. */
    void onInputFailed(int errorCount);

    /** The number of typed digits changed. */
    void onInputChanged(int length);

    /** A full entry was typed or drawn. */
    void onPasswordEntered(String password);

    /** The input was cleared for a new attempt. */
    void onInputReset();
}
