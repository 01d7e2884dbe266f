/*
 * Forwards the node to UnderlinePlugin.visitUnderline; the cast holds because the plugin registers
 * this visitor only for StrongNode.
 */
package im.crisp.client.internal.markdown;

import io.noties.markwon.MarkwonVisitor;

import androidx.annotation.NonNull;

import org.commonmark.node.Node;

public final class UnderlineVisitor implements MarkwonVisitor.NodeVisitor<Node> {

  @Override
  public final void visit(@NonNull MarkwonVisitor visitor, @NonNull Node node) {
    UnderlinePlugin.visitUnderline(visitor, (StrongNode) node);
  }
}
