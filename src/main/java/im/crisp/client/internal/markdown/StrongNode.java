package im.crisp.client.internal.markdown;

import androidx.annotation.NonNull;

import j7.e_2;

/**
 * Opening and closing delimiters are both "__", matching the two underscores the parser consumes.
 */
final class StrongNode extends e_2 {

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
