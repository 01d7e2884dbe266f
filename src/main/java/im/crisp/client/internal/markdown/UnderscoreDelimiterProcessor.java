package im.crisp.client.internal.markdown;

import androidx.annotation.NonNull;

import j7.r_2;
import j7.w_2;

import m7.a_2;
import m7.b_2;

final class UnderscoreDelimiterProcessor implements a_2 {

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
    // Runs shorter than two underscores are left alone.
    return 2;
  }

  @Override
  public int getDelimiterUse(@NonNull b_2 opener, @NonNull b_2 closer) {
    // Every match consumes exactly two underscores from each side.
    return 2;
  }

  @Override
  public void process(@NonNull w_2 opener, @NonNull w_2 closer, int delimiterUse) {

    // Only a use of two builds a node, and getDelimiterUse always returns 2.
    if (delimiterUse == 2) {
      final r_2 strongNode = new StrongNode();

      r_2 tmp = opener.getNext();
      // Moves every node between opener and closer under the new node. Stops at the closer or at
      // the end of the chain.
      while (tmp != null && tmp != closer) {
        r_2 next = tmp.getNext();
        strongNode.appendChild(tmp);
        tmp = next;
      }

      opener.insertAfter(strongNode);
    }
  }
}
