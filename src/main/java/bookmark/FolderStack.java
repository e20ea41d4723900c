package bookmark;

import java.util.Stack;

/**
 * A screen that lists one bookmark folder. stack holds the ids of the open folders, the root (-1)
 * at the bottom and the shown folder on top.
 */
public interface FolderStack {
    Stack<Integer> stack = new Stack<Integer>() {
        {
            push(-1);
        }
    };

    /**
     * Reloads the shown folder.
     */
    void refresh();
}
