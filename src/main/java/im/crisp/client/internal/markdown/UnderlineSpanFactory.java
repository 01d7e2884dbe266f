package im.crisp.client.internal.markdown;

import I5.e_2;
import I5.o_2;
import I5.p_2;

import android.text.style.UnderlineSpan;

import androidx.annotation.NonNull;

final class UnderlineSpanFactory implements p_2 {

  public UnderlineSpanFactory() {}

  @NonNull
  @Override
  public Object getSpans(@NonNull e_2 renderContext, @NonNull o_2 renderProps) {
    // A new span on every call, since reusing one span object on a Spannable moves it instead of
    // adding a second range.
    return new UnderlineSpan();
  }
}
