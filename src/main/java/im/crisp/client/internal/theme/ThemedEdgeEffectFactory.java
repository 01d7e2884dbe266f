/*
 * Makes RecyclerView overscroll glows take the SDK theme's regular color. The color is resolved
 * once from the context given to the constructor and applied to each edge effect the default
 * factory creates.
 */
package im.crisp.client.internal.theme;

import android.content.Context;
import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ThemedEdgeEffectFactory extends RecyclerView.EdgeEffectFactory {

  private final int color;

  public ThemedEdgeEffectFactory(@NonNull Context context) {
    super();
    // The color is fixed at construction, so a later theme change needs a new factory.
    this.color = ChatText.ThemeColor.getThemeColor().getRegular(context);
  }

  @NonNull
  @Override
  public EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
    EdgeEffect edgeEffect = super.createEdgeEffect(view, direction);
    // The platform's default edge effect is kept and only its color is changed, which applies to
    // every edge direction.
    edgeEffect.setColor(this.color);
    return edgeEffect;
  }
}
