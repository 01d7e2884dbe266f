// Stands in for AppCompat's ActionMenuPresenter (restricted API of appcompat) as the merged classes
// use it.
package widget;

import menu.MenuCallback;
import menu.MenuModel;

/**
 * Shows a menu; callback hears of its submenus.
 */
public final class MenuPresenter {

    public MenuModel menu;

    public MenuCallback callback;
}
