/*
 * Markwon plugin that renders double-underscore runs as underlined text. configureParser adds the
 * extension that builds StrongNode, and configureVisitor sends each StrongNode to
 * UnderlineVisitor, which calls back into visitUnderline. configureSpansFactory supplies the
 * factory whose span then covers that node's rendered text.
 */
package im.crisp.client.internal.markdown;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;

import androidx.annotation.NonNull;

import java.util.Collections;

import org.commonmark.parser.Parser;

public final class UnderlinePlugin extends AbstractMarkwonPlugin {

  @NonNull
  public static UnderlinePlugin create() {
    return new UnderlinePlugin();
  }

  @Override
  public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
    builder.setFactory(StrongNode.class, new UnderlineSpanFactory());
  }

  @Override
  public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
    builder.on(StrongNode.class, new UnderlineVisitor());
  }

  public static void visitUnderline(@NonNull MarkwonVisitor visitor, @NonNull StrongNode node) {
    renderUnderline(visitor, node);
  }

  @Override
  public void configureParser(@NonNull Parser.Builder builder) {
    builder.extensions(Collections.singleton(UnderscoreExtension.create()));
  }

  /**
   * The builder length is read first as the span's start offset, so the span covers exactly the
   * text the children append; reading it afterwards would give an empty range.
   */
  private static void renderUnderline(@NonNull MarkwonVisitor visitor, @NonNull StrongNode node) {

    // The value from length() is taken before visitChildren runs, then passed to setSpans. Keep
    // this order.
    final int length = visitor.length();

    visitor.visitChildren(node);

    visitor.setSpansForNodeOptional(node, length);
  }
}
