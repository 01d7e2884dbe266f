// Stands in for the Flutter text input plugin's input target (not served here).
package misc;

/**
 * What text input goes to: a type (1 none, 2 a Dart text field, 3 a virtual display platform view, 4 a platform view)
 * and an id.
 */
public final class InputTarget {

    public final int type;

    public final int id;

    public InputTarget(int type, int id) {
        this.type = type;
        this.id = id;
    }
}
