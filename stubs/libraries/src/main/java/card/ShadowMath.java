// Stands in for the card view's shadow sizes (internal to androidx.cardview).
package card;

/**
 * The room a card's shadow takes around it.
 */
public final class ShadowMath {

    /**
     * The part of a corner's radius that a straight edge inset would cut into: 1 - cos 45°.
     */
    private static final double CORNER_PART = 1 - Math.cos(Math.PI / 4);

    private ShadowMath() {
    }

    /**
     * The shadow's size, plus the corner's part when the content must not overlap the corners.
     */
    public static float horizontalPadding(float shadowSize, float radius, boolean preventCornerOverlap) {
        return (float) (shadowSize + (preventCornerOverlap ? CORNER_PART * radius : 0));
    }

    /**
     * As horizontalPadding, but the shadow falls below the card, half as far again.
     */
    public static float verticalPadding(float shadowSize, float radius, boolean preventCornerOverlap) {
        return horizontalPadding(shadowSize * 1.5f, radius, preventCornerOverlap);
    }
}
