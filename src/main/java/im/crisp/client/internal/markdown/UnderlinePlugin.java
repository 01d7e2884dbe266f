package im.crisp.client.internal.markdown;

import I5.a_2;
import I5.h_2;
import I5.i_2;
import I5.j_2;
import I5.l;
import I5.m_2;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.t_2;

import java.util.Collections;

import k7.d_2;

public final class UnderlinePlugin extends a_2 {

  @NonNull
  public static UnderlinePlugin create() {
    return new UnderlinePlugin();
  }

  /**
   * StrongNode gets an underline span from this plugin, not any other styling.
   */
  @Override
  public void configureSpansFactory(@NonNull h_2 builder) {
    ((i_2) builder).a(StrongNode.class, new UnderlineSpanFactory());
  }

  @Override
  public void configureVisitor(@NonNull j_2 builder) {
    ((m_2) builder).a(StrongNode.class, new UnderlineVisitor());
  }

  /**
   * The visitor is cast to l, so another implementation throws ClassCastException.
   */
  public static void visitUnderline(@NonNull t_2 visitor, @NonNull StrongNode node) {
    renderUnderline((l) visitor, node);
  }

  @Override
  public void configureParser(@NonNull d_2 builder) {
    // Without this extension no StrongNode is ever parsed, and the span and visitor registrations
    // stay unused.
    builder.a(Collections.singleton(UnderscoreExtension.create()));
  }

  private static void renderUnderline(@NonNull l visitor, @NonNull StrongNode node) {

    final t_2 visitorImpl = (t_2) visitor;

    // The value from E is taken before W runs on the node, then passed with the node to T. Keep
    // this order.
    final int length = visitorImpl.E();

    visitorImpl.W(node);

    visitorImpl.T(node, length);
  }
}
