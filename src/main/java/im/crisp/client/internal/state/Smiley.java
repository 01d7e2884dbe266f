package im.crisp.client.internal.state;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import im.crisp.client.internal.util.DensityUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A smiley offered in the media card. A tap travels through ChatController.postSmiley to the
 * listeners' smiley, and the composer inserts its text.
 */
public enum Smiley {
    /**
     * Declaration order is display order, since LIST is built from values(). Moving a constant
     * moves it in the media card.
     */
    SMILE("smile", ":)"),
    LAUGHING("laughing", ":D"),
    WINK("wink", ";)"),
    TONGUE("tongue", ":P"),
    SURPRISED("surprised", ":O"),
    CONFUSED("confused", ":/"),
    SAD("sad", ":("),
    CRYING("crying", ":'("),
    ANGRY("angry", ">:("),
    COOL("cool", "8)"),
    LOVE("love", "<3"),
    THUMBS_UP("thumbs_up", "(y)");

    /**
     * Prefix of the drawable resource of each smiley, followed by its name.
     */
    private static final String DRAWABLE_PREFIX = "crisp_sdk_smiley_";

    /**
     * All smileys, in the order they are shown.
     */
    private static final List<Smiley> LIST = Collections.unmodifiableList(Arrays.asList(values()));

    /**
     * Name of the smiley, used to find its drawable.
     */
    @NonNull
    private final String name;

    /**
     * Text inserted into the composer for this smiley.
     */
    @NonNull
    private final String text;

    Smiley(@NonNull String name, @NonNull String text) {
        this.name = name;
        this.text = text;
    }

    /**
     * @return every smiley, in display order
     */
    @NonNull
    public static List<Smiley> getList() {
        // The list is unmodifiable, so a caller that adds or removes gets
        // UnsupportedOperationException.
        return LIST;
    }

    /**
     * @return the text this smiley stands for in a message
     */
    @NonNull
    public String toText() {
        return text;
    }

    /**
     * @param context context whose resources hold the smiley drawables
     * @return the drawable resource of this smiley, or 0 when there is none
     */
    @DrawableRes
    public int getDrawableResId(@NonNull Context context) {
        // For example, THUMBS_UP looks up "crisp_sdk_smiley_thumbs_up". A missing drawable gives
        // 0, which callers must check before use.
        return DensityUtils.getDrawableId(context, DRAWABLE_PREFIX + name);
    }
}
