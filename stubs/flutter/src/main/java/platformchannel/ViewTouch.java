// Stands in for a Flutter platform view touch (not served here).
package platformchannel;

/**
 * A touch on a platform view, as Dart sends it: the view's id first, then the motion event's fields.
 */
public final class ViewTouch {

    public final int viewId;

    public final Object[] fields;

    public ViewTouch(Integer viewId, Number downTime, Number eventTime, Integer action, Integer pointerCount,
            Object properties, Object coords, Integer metaState, Integer buttonState, float xPrecision,
            float yPrecision, Integer deviceId, Integer edgeFlags, Integer source, Integer flags, long motionId) {
        this.viewId = viewId;
        this.fields = new Object[]{downTime, eventTime, action, pointerCount, properties, coords, metaState,
                buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source, flags, motionId};
    }
}
