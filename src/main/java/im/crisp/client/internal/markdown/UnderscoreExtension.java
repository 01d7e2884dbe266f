/*
 * Parser extension that registers UnderscoreDelimiterProcessor; create returns it typed as
 * Extension so it can be passed to Parser.Builder.extensions.
 */
package im.crisp.client.internal.markdown;

import androidx.annotation.NonNull;

import org.commonmark.Extension;
import org.commonmark.parser.Parser;

final class UnderscoreExtension implements Parser.ParserExtension {

  public UnderscoreExtension() {}

  public static Extension create() {
    return new UnderscoreExtension();
  }

  @Override
  public void extend(@NonNull Parser.Builder parserBuilder) {
    parserBuilder.customDelimiterProcessor(new UnderscoreDelimiterProcessor());
  }
}
