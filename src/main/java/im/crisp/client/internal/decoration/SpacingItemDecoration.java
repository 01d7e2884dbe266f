/*
 * Adds equal gaps between RecyclerView items along one axis. The constructor converts the spacing
 * to pixels once through DensityUtils.toPixels. getItemOffsets then puts that spacing on both
 * sides of each item, but not before the first item or after the last, so each gap between
 * neighbours totals twice the spacing.
 */
package im.crisp.client.internal.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.internal.util.DensityUtils;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
  private final int orientation;
  private final int spacing;

  public SpacingItemDecoration(@NonNull Context context, int orientation, int spacing) {
    this.orientation = orientation;
    this.spacing = DensityUtils.toPixels(context, spacing);
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    final int position = parent.getChildAdapterPosition(view);
    final int itemCount = parent.getAdapter().getItemCount();
    final boolean isFirstItem = position == 0;
    // With a single item, position 0 is both first and last, so all four offsets end up zero.
    final boolean isLastItem = position == itemCount - 1;
    final boolean isRtl = DensityUtils.isRtl(view.getContext());

    if (this.orientation == RecyclerView.VERTICAL) {
      outRect.left = 0;
      outRect.right = 0;
      // Margin top
      outRect.top = isFirstItem ? 0 : this.spacing;
      // Margin bottom
      outRect.bottom = isLastItem ? 0 : this.spacing;
    } else {
      outRect.top = 0;
      outRect.bottom = 0;
      // In right-to-left layouts the start edge is on the right, so the first item gets no right
      // offset and the last item no left offset. With a spacing of 8px, a middle item gets 8 on
      // both sides.
      if (isRtl) {
        // Margin start
        outRect.right = isFirstItem ? 0 : this.spacing;
        // Margin end
        outRect.left = isLastItem ? 0 : this.spacing;
      } else {
        // Margin start
        outRect.left = isFirstItem ? 0 : this.spacing;
        // Margin end
        outRect.right = isLastItem ? 0 : this.spacing;
      }
    }
  }
}
