// Stands in for AppCompat's MenuBuilder (restricted API of appcompat) as the merged classes use it.
package menu;

/**
 * A menu, root of its submenus.
 */
public class MenuModel {

    /** Whether the menu was closed. */
    public boolean closed;

    /**
     * The menu at the root of this one.
     */
    public MenuModel getRoot() {
        return this;
    }

    /**
     * Closes the menu; all closes the whole tree.
     */
    public void close(boolean all) {
        // all is ignored here.
        closed = true;
    }
}
