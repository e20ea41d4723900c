package app.browser.ui2;

/**
 * Interface for determining if an item can be moved to a target position.
 *
 * <p>Implemented by adapters that need to control whether items can be
 * dropped at certain positions during drag operations.</p>
 */
public interface MoveChecker {
    /**
     * Checks if a move operation is allowed.
     *
     * @param from the source position
     * @param to   the target position
     * @return true if the move is allowed, false otherwise
     */
    boolean canMove(int from, int to);
}
