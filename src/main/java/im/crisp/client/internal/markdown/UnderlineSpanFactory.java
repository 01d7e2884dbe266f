/*
 * Returns a new UnderlineSpan on each call and ignores the configuration and render props, so no
 * span object is shared between nodes.
 */
package im.crisp.client.internal.markdown;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

import android.text.style.UnderlineSpan;

import androidx.annotation.NonNull;

final class UnderlineSpanFactory implements SpanFactory {

  public UnderlineSpanFactory() {}

  @NonNull
  @Override
  public Object getSpans(@NonNull MarkwonConfiguration renderContext, @NonNull RenderProps renderProps) {
    return new UnderlineSpan();
  }
}
