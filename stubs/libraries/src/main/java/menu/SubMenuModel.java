// Stands in for AppCompat's SubMenuBuilder (restricted API of appcompat) as the merged classes use it.
package menu;

/**
 * A submenu: the item that opens it, in its parent menu.
 */
public final class SubMenuModel extends MenuModel {

    public final Object item;

    public final MenuModel parent;

    public SubMenuModel(Object item, MenuModel parent) {
        this.item = item;
        this.parent = parent;
    }

    @Override
    public MenuModel getRoot() {
        return parent.getRoot();
    }
}
