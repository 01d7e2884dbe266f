/*
 * Custom commonmark node for text wrapped in double underscores; both delimiters are the same
 * two-character string, so opening and closing always match.
 */
package im.crisp.client.internal.markdown;

import androidx.annotation.NonNull;

import org.commonmark.node.CustomNode;

final class StrongNode extends CustomNode {

  private static final String DELIMITER = "__";

  public StrongNode() {}

  @NonNull
  public String getOpeningDelimiter() {
    return DELIMITER;
  }

  @NonNull
  public String getClosingDelimiter() {
    return DELIMITER;
  }
}
