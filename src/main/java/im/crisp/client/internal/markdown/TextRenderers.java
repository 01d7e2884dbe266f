package im.crisp.client.internal.markdown;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import im.crisp.client.internal.links.ViewLinkMovement;
import im.crisp.client.internal.nodes.ImageNode;
import im.crisp.client.internal.util.ContextHelper;
import im.crisp.client.internal.video.VideoEmbed;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.AsyncDrawableScheduler;
import io.noties.markwon.image.DrawableUtils;
import io.noties.markwon.image.ImageProps;
import io.noties.markwon.image.ImageSpanFactory;
import io.noties.markwon.movement.MovementMethodPlugin;

import org.commonmark.node.AbstractVisitor;
import org.commonmark.node.Block;
import org.commonmark.node.Link;
import org.commonmark.node.Node;
import org.commonmark.node.Paragraph;
import org.commonmark.node.Text;
import org.commonmark.parser.Parser;
import org.commonmark.parser.PostProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Builds the markdown renderer of message texts: core markdown, __underline__, links opened
 * through ContextHelper, video embeds (${youtube}[Title](id)) shown as a linked thumbnail loaded
 * with Glide, and link and code colors taken from the message.
 */
public final class TextRenderers {

    private TextRenderers() {
    }

    /**
     * @param context   Context of the message row.
     * @param view      View that receives the taps on the text outside its links.
     * @param colorLink Color of links.
     * @param colorPre  Color of inline code and code blocks.
     * @return A renderer for one message text.
     */
    @NonNull
    public static Markwon create(@NonNull Context context, @NonNull View view, int colorLink, int colorPre) {
        // ViewLinkMovement passes taps outside links to view.
        return Markwon.builder(context)
                .usePlugin(UnderlinePlugin.create())
                .usePlugin(MovementMethodPlugin.create(new ViewLinkMovement(view)))
                .usePlugin(new MessagePlugin(context, colorLink, colorPre))
                .build();
    }

    /**
     * Whether the parsed text holds a block other than a paragraph (a list, a quote, a code block,
     * a heading or a break) at its top level.
     */
    public static boolean hasBlocks(@NonNull Node document) {
        // Only top-level children are checked; an empty document gives false.
        for (Node child = document.getFirstChild(); child != null; child = child.getNext()) {
            if (child instanceof Block && !(child instanceof Paragraph)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws an ImageNode as Markwon draws an image: its replacement text carries an image span.
     */
    private static void visitImage(@NonNull MarkwonVisitor visitor, @NonNull ImageNode node) {
        // The image span runs from this position to the end of the text appended below.
        final int length = visitor.length();
        final String replacementText = node.getReplacementText();
        // An empty or null replacement text would give the span nothing to cover, so one
        // placeholder character is appended instead.
        visitor.builder().append(replacementText != null && !replacementText.isEmpty()
                ? replacementText : "\uFFFC");
        final RenderProps renderProps = visitor.renderProps();
        ImageProps.DESTINATION.set(renderProps, node.getDestination());
        ImageProps.REPLACEMENT_TEXT_IS_LINK.set(renderProps, node.isReplacementTextLink());
        // Cleared so no size set for another image is left in the shared render props.
        ImageProps.IMAGE_SIZE.set(renderProps, null);
        visitor.setSpansForNodeOptional(node, length);
    }

    /**
     * Turns "${provider}" followed by a link "[title](id)" into the node VideoEmbed builds, when
     * the two together match VideoEmbed.VIDEO_PATTERN. The "${provider}" text is removed.
     */
    private static void embedVideo(@NonNull Link link) {
        // The "${provider}" must sit in the text node directly before the link.
        if (!(link.getPrevious() instanceof Text)) {
            return;
        }
        final Text prefix = (Text) link.getPrevious();
        final String literal = prefix.getLiteral();
        // Only the last "${" counts: in "a ${x} b ${youtube}", the match starts at "${youtube}".
        final int start = literal.lastIndexOf("${");
        if (start < 0) {
            return;
        }
        final StringBuilder title = new StringBuilder();
        // A title holding emphasis, code or any other non-text node is left as a plain link.
        for (Node child = link.getFirstChild(); child != null; child = child.getNext()) {
            if (!(child instanceof Text)) {
                return;
            }
            title.append(((Text) child).getLiteral());
        }
        // Rebuilds the markdown source, e.g. "${youtube}" and [Title](id) give
        // "${youtube}[Title](id)", to match against VIDEO_PATTERN.
        final String source = literal.substring(start) + "[" + title + "](" + link.getDestination() + ")";
        final Matcher matcher = VideoEmbed.VIDEO_PATTERN.matcher(source);
        // The whole rebuilt source must match, not only a prefix; otherwise nothing in the tree
        // changes.
        if (!matcher.lookingAt() || matcher.end() != source.length()) {
            return;
        }
        // Inserted before the link is unlinked, so the embed takes the link's place among its
        // siblings.
        link.insertBefore(VideoEmbed.createNode(new VideoEmbed(matcher.group(1), matcher.group(2), matcher.group(3))));
        link.unlink();
        // A text node that began with "${" is removed rather than left empty; otherwise the text
        // before "${" stays.
        if (start == 0) {
            prefix.unlink();
        } else {
            prefix.setLiteral(literal.substring(0, start));
        }
    }

    /**
     * Colors, link handling, video embeds and image loading of message texts.
     */
    private static final class MessagePlugin extends AbstractMarkwonPlugin {
        private final Context context;
        private final int colorLink;
        private final int colorPre;

        MessagePlugin(@NonNull Context context, int colorLink, int colorPre) {
            this.context = context;
            this.colorLink = colorLink;
            this.colorPre = colorPre;
        }

        @Override
        public void configureTheme(@NonNull MarkwonTheme.Builder builder) {
            builder.linkColor(colorLink)
                    .codeTextColor(colorPre)
                    .codeBlockTextColor(colorPre);
        }

        @Override
        public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
            // Links open through ContextHelper with the context of the tapped view.
            builder.linkResolver((view, link) -> ContextHelper.resolve(view.getContext(), link))
                    .asyncDrawableLoader(new GlideDrawableLoader(Glide.with(context)));
        }

        @Override
        public void configureParser(@NonNull Parser.Builder builder) {
            // Runs once parsing is done, on the whole tree.
            builder.postProcessor(new VideoEmbedProcessor());
        }

        @Override
        public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
            // ImageNode gets Markwon's image span, which reads the ImageProps set in visitImage.
            builder.setFactory(ImageNode.class, new ImageSpanFactory());
        }

        @Override
        public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
            builder.on(ImageNode.class, TextRenderers::visitImage);
        }

        @Override
        public void beforeSetText(@NonNull TextView textView, @NonNull Spanned markdown) {
            // The old text's drawables stop before the new text replaces them.
            AsyncDrawableScheduler.unschedule(textView);
        }

        @Override
        public void afterSetText(@NonNull TextView textView) {
            // Scheduled after the text is set, so the new text's drawables load and redraw the
            // view.
            AsyncDrawableScheduler.schedule(textView);
        }
    }

    /**
     * Finds the links first, then embeds, so the tree is not changed while it is walked.
     */
    private static final class VideoEmbedProcessor implements PostProcessor {
        @Override
        public Node process(Node document) {
            final List<Link> links = new ArrayList<>();
            document.accept(new AbstractVisitor() {
                @Override
                public void visit(Link link) {
                    links.add(link);
                    visitChildren(link);
                }
            });
            for (Link link : links) {
                embedVideo(link);
            }
            return document;
        }
    }

    /**
     * Loads the images of a text with Glide and hands each result to its AsyncDrawable.
     */
    private static final class GlideDrawableLoader extends AsyncDrawableLoader {
        private final RequestManager requestManager;
        /**
         * One pending target per drawable; a second load of the same drawable replaces its entry.
         */
        private final Map<AsyncDrawable, DrawableTarget> targets = new HashMap<>();

        GlideDrawableLoader(@NonNull RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        @Override
        public void load(@NonNull AsyncDrawable drawable) {
            final DrawableTarget target = new DrawableTarget(drawable);
            targets.put(drawable, target);
            requestManager.load(drawable.getDestination()).into(target);
        }

        @Override
        public void cancel(@NonNull AsyncDrawable drawable) {
            // Removed first, so a result still arriving finds no entry and is dropped.
            final DrawableTarget target = targets.remove(drawable);
            if (target != null) {
                requestManager.clear(target);
            }
        }

        @Nullable
        @Override
        public Drawable placeholder(@NonNull AsyncDrawable drawable) {
            // No placeholder: the drawable stays empty until the result comes.
            return null;
        }

        /**
         * Inner, not static, because it reads and removes entries of targets.
         */
        private final class DrawableTarget extends CustomTarget<Drawable> {
            private final AsyncDrawable drawable;

            DrawableTarget(@NonNull AsyncDrawable drawable) {
                this.drawable = drawable;
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // A cancelled or detached drawable takes no result.
                if (targets.remove(drawable) != null && drawable.isAttached()) {
                    // Bounds come from the image's own size when it has none, so it is not drawn
                    // at zero size.
                    DrawableUtils.applyIntrinsicBoundsIfEmpty(resource);
                    drawable.setResult(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load only drops the entry; the drawable stays empty.
                targets.remove(drawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Nothing is held apart from the result the drawable keeps.
            }
        }
    }
}
