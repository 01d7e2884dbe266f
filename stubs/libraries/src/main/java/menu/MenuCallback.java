// Stands in for AppCompat's MenuPresenter.Callback (restricted API of appcompat) as the merged
// classes use it.
package menu;

/**
 * Hears of a menu presenter's submenus.
 */
public interface MenuCallback {

    /**
     * A submenu opens; true when it is handled.
     */
    boolean isTopRoute(MenuModel menu);

    /**
     * A menu closes; complete when the whole tree does.
     */
    void onPopRoute(MenuModel menu, boolean complete);
}
