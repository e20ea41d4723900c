/*
 * Chainable settings for MenuItemBinder: which layout to inflate and, for its two items, whether
 * each is shown and which text resource it gets.
 */
package app.menu.ui;

public class MenuItemOptions {

    /**
     * Both items start visible. secondVisible has no setter, so only code in this package or in a
     * subclass can hide the second item.
     */
    protected boolean firstVisible = true;
    /**
     * Text resources default to 0, which the binder treats as unset.
     */
    protected int firstTextRes;
    protected boolean secondVisible = true;
    protected int secondTextRes;
    /**
     * Set this before binding, since the binder inflates this id.
     */
    protected int layoutRes;

    protected boolean isFirstVisible() {
        return firstVisible;
    }

    protected boolean isSecondVisible() {
        return secondVisible;
    }

    protected int getFirstTextRes() {
        return firstTextRes;
    }

    protected int getSecondTextRes() {
        return secondTextRes;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public MenuItemOptions setFirstVisible(boolean firstVisible) {
        this.firstVisible = firstVisible;
        return this;
    }

    public MenuItemOptions setFirstTextRes(int firstTextRes) {
        this.firstTextRes = firstTextRes;
        return this;
    }

    public MenuItemOptions setSecondTextRes(int secondTextRes) {
        this.secondTextRes = secondTextRes;
        return this;
    }

    public MenuItemOptions setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

}
