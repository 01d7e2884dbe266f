/*
 * Makes consecutive RecyclerView items overlap: getItemOffsets converts the dp spacing to pixels
 * and applies it as a negative inset on the leading side of each item except the one at adapter
 * position 0.
 */
package im.crisp.client.internal.decoration3;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.internal.util.DensityUtils;

/**
 * Pulls every item but the first one back over the previous one by the given spacing
 */
public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingDecoration(final int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view,
                               final RecyclerView parent, RecyclerView.State state) {
        final Context context = view.getContext();
        final int position = parent.getChildAdapterPosition(view);
        // Example: spacing 8 at density 2 gives -16 px; position 0 keeps 0, while a child without
        // a position (NO_POSITION, -1) also gets the negative offset.
        final int offset = position == 0
                ? 0 : -DensityUtils.dpToPx(context, this.spacing);

        // In right-to-left layouts the leading edge is the right one, so the inset goes there; top
        // and bottom are never changed.
        if (DensityUtils.isRtl(context)) {
            outRect.right = offset;
        } else {
            outRect.left = offset;
        }
    }
}
