/*
 * Supplies a new object per call; ProfileInstallers hands it to FactoryPool as the factory.
 */
package app.profile;

public interface ListSupplier {

    Object createList();
}
