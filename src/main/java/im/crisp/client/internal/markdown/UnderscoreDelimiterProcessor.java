/*
 * Commonmark delimiter processor that turns the text between two underscore runs of at least two
 * characters into a StrongNode.
 */
package im.crisp.client.internal.markdown;

import androidx.annotation.NonNull;

import org.commonmark.node.Node;
import org.commonmark.node.Text;
import org.commonmark.parser.delimiter.DelimiterProcessor;
import org.commonmark.parser.delimiter.DelimiterRun;

final class UnderscoreDelimiterProcessor implements DelimiterProcessor {

  private static final char DELIMITER_CHAR = '_';

  public UnderscoreDelimiterProcessor() {}

  @Override
  public char getOpeningCharacter() {
    return DELIMITER_CHAR;
  }

  @Override
  public char getClosingCharacter() {
    return DELIMITER_CHAR;
  }

  @Override
  public int getMinLength() {
    return 2;
  }

  /**
   * Two characters are taken from each run per match, which equals getMinLength, so process
   * receives 2 here.
   */
  @Override
  public int getDelimiterUse(@NonNull DelimiterRun opener, @NonNull DelimiterRun closer) {
    return 2;
  }

  @Override
  public void process(@NonNull Text opener, @NonNull Text closer, int delimiterUse) {

    if (delimiterUse == 2) {
      final Node strongNode = new StrongNode();

      // Moves every sibling between opener and closer into the new node; next is read before
      // appendChild because appending relinks tmp and changes its getNext.
      Node tmp = opener.getNext();
      while (tmp != null && tmp != closer) {
        Node next = tmp.getNext();
        strongNode.appendChild(tmp);
        tmp = next;
      }

      // Inserting after the opener puts the node where the moved content was, between the two
      // delimiter texts.
      opener.insertAfter(strongNode);
    }
  }
}
