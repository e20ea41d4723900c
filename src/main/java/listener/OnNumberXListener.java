package listener;

/**
 * Click on the extra key left of zero.
 */
public interface OnNumberXListener {
    void onNumberXClick();
}
