/*
 * Feeds a ViewPager with one full-size ImageViewer per FileMessage: instantiateItem builds the
 * viewer, hands it its page position and the listener and sets the image URL, and destroyItem
 * detaches it again. The listener is held weakly, so pages built after it has been collected
 * receive null.
 */
package im.crisp.client.internal.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import im.crisp.client.internal.content.FileMessage;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ImagePagerAdapter extends PagerAdapter {
    private final Context context;

    private final List<FileMessage> items;

    private final WeakReference<ImageViewer.ImageViewerListener> listener;

    public ImagePagerAdapter(Context context, List<FileMessage> items, ImageViewer.ImageViewerListener listener) {
        this.context = context;
        this.items = items;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageViewer imageViewer = new ImageViewer(this.context);

        // Given so the viewer can report it back through onPositionChanged.
        imageViewer.setPosition(position);
        imageViewer.setListener(this.listener.get());
        // Only the URL is set here; the viewer issues the actual load from onMeasure once it is
        // laid out.
        imageViewer.setImageURL(this.items.get(position).getUrl().toExternalForm());

        container.addView(imageViewer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        return imageViewer;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison matches
        // them.
        return view == object;
    }
}
