package listener;

/**
 * Passed to NumberLockView.setOnPasswordBackListener, which does not keep it.
 */
public interface OnPasswordBackListener {
}
