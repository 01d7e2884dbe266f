package im.crisp.client.internal.markdown;

import androidx.annotation.NonNull;

import d7.a_2;

import k7.d_2;
import k7.e_2;

final class UnderscoreExtension implements e_2 {

  public UnderscoreExtension() {}

  public static a_2 create() {
    return new UnderscoreExtension();
  }

  /**
   * Registers a new underscore processor with the parser builder, so __text__ becomes a
   * StrongNode.
   */
  @Override
  public void extend(@NonNull d_2 parserBuilder) {
    final UnderscoreDelimiterProcessor sup = new UnderscoreDelimiterProcessor();
    parserBuilder.b.add(sup);
  }
}
