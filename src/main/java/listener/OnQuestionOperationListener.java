package listener;

/**
 * Results of the security question panel (SecretGuardView).
 */
public interface OnQuestionOperationListener {

    /** The typed answer matched the stored one. */
    void onAnswerVerified();

    /** A question and answer were entered to be saved. */
    void onQuestionSaved(String question, String answer);
}
