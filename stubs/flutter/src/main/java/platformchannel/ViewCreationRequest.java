// Stands in for a Flutter platform view creation request (not served here).
package platformchannel;

import java.nio.ByteBuffer;

/**
 * A platform view to create: id, type, position, size, layout direction, display mode (1 texture,
 * 2 texture with hybrid fallback, 3 hybrid) and creation parameters.
 */
public final class ViewCreationRequest {

    public final int id;

    public final String viewType;

    public final double top;

    public final double left;

    public final double width;

    public final double height;

    public final int direction;

    public final int displayMode;

    public final ByteBuffer params;

    public ViewCreationRequest(int id, String viewType, double top, double left, double width, double height,
            int direction, int displayMode, ByteBuffer params) {
        this.id = id;
        this.viewType = viewType;
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
        this.direction = direction;
        this.displayMode = displayMode;
        this.params = params;
    }
}
