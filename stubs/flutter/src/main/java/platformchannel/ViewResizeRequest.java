// Stands in for a Flutter platform view resize request (not served here).
package platformchannel;

/**
 * A platform view's new size.
 */
public final class ViewResizeRequest {

    public final int id;

    public final double width;

    public final double height;

    public ViewResizeRequest(int id, double width, double height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }
}
