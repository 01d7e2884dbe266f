package im.crisp.client.internal.nodes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.commonmark.node.CustomNode;

/**
 * An image built outside the markdown parser (a video thumbnail), drawn in place of its
 * replacement text. replacementTextIsLink tells that the image sits inside a link, so the
 * replacement text is styled as one.
 */
public final class ImageNode extends CustomNode {

    private final String destination;
    private final String replacementText;
    private final boolean replacementTextIsLink;

    /**
     * All three values are fixed here and never change afterwards. Only destination is required to
     * be non-null.
     */
    public ImageNode(@NonNull String destination, @Nullable String replacementText, boolean replacementTextIsLink) {
        this.destination = destination;
        this.replacementText = replacementText;
        this.replacementTextIsLink = replacementTextIsLink;
    }

    @NonNull
    public String getDestination() {
        return destination;
    }

    @Nullable
    public String getReplacementText() {
        return replacementText;
    }

    /**
     * True when the image sits inside a link, so the replacement text should be styled as a link.
     */
    public boolean isReplacementTextLink() {
        return replacementTextIsLink;
    }
}
