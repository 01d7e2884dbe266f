/*
 * Sends clicks on the gallery's buttons to GalleryDialog's static entry points by action number: 0
 * previous, 1 next, 2 download, and any other value the zoom entry, which leaves zoom by resetting
 * the image. Each instance holds the dialog it acts on.
 */
package im.crisp.client.internal.ui.fragment.dialog;

import android.view.View;

public final class GalleryClickListener implements View.OnClickListener {
    public final int action;
    public final GalleryDialog owner;

    public GalleryClickListener(GalleryDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                GalleryDialog.onPreviousClick(this.owner, view);
                return;
            case 1:
                GalleryDialog.onNextClick(this.owner, view);
                return;
            case 2:
                GalleryDialog.onDownloadClick(this.owner, view);
                return;
            default:
                GalleryDialog.onZoomClick(this.owner, view);
                return;
        }
    }
}
