package im.crisp.client.internal.markdown;

import I5.k_2;
import I5.l;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.t_2;

import j7.r_2;

public final class UnderlineVisitor implements k_2 {

  @Override
  public final void visit(@NonNull l visitor, @NonNull r_2 node) {
    // Registered only for StrongNode in UnderlinePlugin, so this cast holds. Other node types
    // would throw.
    UnderlinePlugin.visitUnderline((t_2) visitor, (StrongNode) node);
  }
}
