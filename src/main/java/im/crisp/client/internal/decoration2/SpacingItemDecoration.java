/*
 * Adds outer spacing to a RecyclerView list only around its ends: before the first item and after
 * the last, with nothing between items. The dp value is converted to pixels once in the
 * constructor. For horizontal lists the sides are mirrored under right-to-left layout.
 */
package im.crisp.client.internal.decoration2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.internal.util.DensityUtils;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

  private final int spacing;
  /**
   * Any value other than RecyclerView.VERTICAL is handled by the horizontal branch.
   */
  private final int orientation;

  public SpacingItemDecoration(
      @NonNull Context context,
      final int orientation,
      final int spacingDp
  ) {
    super();
    this.orientation = orientation;
    // The spacing is converted once here, so later density changes are not picked up by this
    // instance.
    this.spacing = DensityUtils.dpToPx(context, spacingDp);
  }

  @Override
  public void getItemOffsets(
      @NonNull Rect outRect,
      @NonNull View view,
      @NonNull RecyclerView parent,
      @NonNull RecyclerView.State state
  ) {
    final int position = parent.getChildAdapterPosition(view);
    // The adapter is read on every call, so the last-item check follows the current item count.
    final int itemCount = parent.getAdapter().getItemCount();

    final boolean isFirst = position == 0;
    // A list with one item is both first and last, so it gets spacing on both sides.
    final boolean isLast = position == itemCount - 1;

    final boolean rtl = DensityUtils.isRtl(view.getContext());

    // In vertical lists the gap goes above the first item and below the last; both side insets are
    // zeroed.
    if (orientation == RecyclerView.VERTICAL) {
      outRect.left = 0;
      outRect.right = 0;
      outRect.top = isFirst ? this.spacing : 0;
      outRect.bottom = isLast ? this.spacing : 0;
    } else { // RecyclerView.HORIZONTAL
      outRect.top = 0;
      outRect.bottom = 0;
      // Under RTL the first item sits at the right end, so its gap moves to the right side and the
      // last item's gap moves to the left.
      if (rtl) {
        outRect.right = isFirst ? this.spacing : 0;
        outRect.left = isLast ? this.spacing : 0;
      } else {
        outRect.left = isFirst ? this.spacing : 0;
        outRect.right = isLast ? this.spacing : 0;
      }
    }
  }
}
