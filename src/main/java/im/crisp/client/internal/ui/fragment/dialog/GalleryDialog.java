/*
 * Shows the cached file messages as a full-screen swipeable image gallery with previous, next,
 * download, close and zoom controls. onCreateView builds a LockableViewPager over the items, then
 * sets button visibility and binds listeners; page selection updates currentIndex, which drives
 * button visibility, the controls' top margin and which item a download takes. The pager adapter
 * reports back through ImageViewerListener: per-page top margins go into topMargins, and a zoom
 * start locks the pager and hides the controls until exitZoom resets the image.
 */
package im.crisp.client.internal.ui.fragment.dialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.content.FileMessage;
import im.crisp.client.internal.viewer.ImagePagerAdapter;
import im.crisp.client.internal.viewer.ImageViewer;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.theme.LockableViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryDialog extends DialogFragment implements ImageViewer.ImageViewerListener {

    /**
     * Read once per instance from the existing DiskStore; the order of this list defines page
     * positions and the indexes of topMargins.
     */
    private final List<FileMessage> items = DiskStore.getExistingInstance().getFileMessages();
    private LockableViewPager pager;
    private ImageViewer imageViewer;
    /**
     * One margin per item, all starting at 0; it must be declared after items because field
     * initialisers run in declaration order.
     */
    private final List<Integer> topMargins = new ArrayList<>(Collections.nCopies(items.size(), 0));
    /**
     * Page shown and acted on; set in the constructor and afterwards changed only by
     * onPageSelected.
     */
    private int currentIndex;
    private ViewGroup controls;
    private Button previousButton;
    private Button nextButton;
    private Button downloadButton;
    private Button closeButton;
    private Button zoomButton;

    public GalleryDialog() {
        // Passes null, so an instance built this way opens at the first item.
        this(null);
    }

    private GalleryDialog(FileMessage selectedFileItem) {
        // indexOf compares with equals; a null or absent item gives -1, which falls back to page
        // 0. Example: selecting the third of five cached files yields index 2.
        final int selectedPosition = selectedFileItem != null
                ? items.indexOf(selectedFileItem) : -1;
        currentIndex = selectedPosition != -1 ? selectedPosition : 0;
    }

    /**
     * Creates new instance of {@link GalleryDialog}
     *
     * @param selectedFileItem Selected item to preview
     * @return A new instance of {@link GalleryDialog}
     */
    public static GalleryDialog newInstance(FileMessage selectedFileItem) {
        GalleryDialog galleryDialog = new GalleryDialog(selectedFileItem);

        return galleryDialog;
    }

    // Entry points used by the click listener classes
    public static void onZoomClick(GalleryDialog galleryDialog, View view) {
        galleryDialog.exitZoom(view);
    }

    public static void onNextClick(GalleryDialog galleryDialog, View view) {
        galleryDialog.goToNext(view);
    }

    public static void onDownloadClick(GalleryDialog galleryDialog, View view) {
        galleryDialog.downloadCurrent(view);
    }

    public static void onCloseClick(View view) {
        closeGallery(view);
    }

    public static void onPreviousClick(GalleryDialog galleryDialog, View view) {
        galleryDialog.goToPrevious(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be in place before onCreateDialog builds the dialog, hence it is set in
        // onCreate.
        setStyle(STYLE_NORMAL, ChatText.getDialogThemeId(requireContext()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before any content is set on the window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crisp_sdk_fragment_dialog_gallery, container, false);

        pager = new LockableViewPager(inflater.getContext());
        pager.setAdapter(new ImagePagerAdapter(getContext(), items, this));
        pager.setCurrentItem(currentIndex);

        FrameLayout pagerHolder = view.findViewById(R.id.crisp_sdk_gallery_pager_placeholder);
        pagerHolder.addView(pager, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        controls = view.findViewById(R.id.crisp_sdk_gallery_controls);
        previousButton = view.findViewById(R.id.crisp_sdk_gallery_previous);
        downloadButton = view.findViewById(R.id.crisp_sdk_gallery_download);
        closeButton = view.findViewById(R.id.crisp_sdk_gallery_close);
        nextButton = view.findViewById(R.id.crisp_sdk_gallery_next);
        zoomButton = view.findViewById(R.id.crisp_sdk_gallery_zoom);

        updateControlVisibility();
        bindListeners();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();

            if (window != null) {
                // Runs once the dialog window exists and stretches it to fill the screen in both
                // directions.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    private void bindListeners() {
        // With one item or none no page can be selected or dragged, so the page listener is
        // skipped and the controls keep their initial state.
        if (items.size() > 1) {
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Set first because applyTopMargin and updateControlVisibility both read it.
                    currentIndex = i;
                    applyTopMargin();
                    updateControlVisibility();
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // Controls hide while a swipe is in progress and come back when the pager
                    // comes to rest.
                    switch (i) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            showControls();
                            break;

                        case ViewPager.SCROLL_STATE_DRAGGING: // fallthrough
                        case ViewPager.SCROLL_STATE_SETTLING:
                            hideControls();
                            break;
                    }
                }
            });
        }

        previousButton.setOnClickListener(this::goToPrevious);
        nextButton.setOnClickListener(this::goToNext);
        // Close uses no dialog state; it only calls ChatController's notifyRequested.
        closeButton.setOnClickListener(GalleryDialog::closeGallery);
        downloadButton.setOnClickListener(this::downloadCurrent);
        zoomButton.setOnClickListener(this::exitZoom);
    }

    private void updateControlVisibility() {
        // Example with three items: index 0 hides previous and shows next, index 2 hides next and
        // shows previous, index 1 shows both; a single item hides both in the first branch.
        if (currentIndex == 0) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
        } else if (currentIndex == items.size() - 1) {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    private void applyTopMargin() {
        // The cast requires the controls view to sit in a FrameLayout; the stored margin is
        // written into its existing layout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) controls
                .getLayoutParams();
        layoutParams.topMargin = topMargins.get(currentIndex);
    }

    private void hideControls() {
        if (controls.getVisibility() != View.GONE) {
            controls.setVisibility(View.GONE);
        }
    }

    private void showControls() {
        if (controls.getVisibility() != View.VISIBLE) {
            controls.setVisibility(View.VISIBLE);
        }
    }

    private void goToPrevious(View view) {
        // The new index reaches currentIndex through onPageSelected; the button that would leave
        // the range is already hidden by updateControlVisibility.
        pager.setCurrentItem(currentIndex - 1, true);
    }

    private void goToNext(View view) {
        pager.setCurrentItem(currentIndex + 1, true);
    }

    private void downloadCurrent(View view) {
        enqueueDownload();
    }

    private void enqueueDownload() {
        // Takes the item shown now; its URL becomes the download URI and its name the notification
        // title.
        FileMessage currentItem = items.get(currentIndex);
        Uri uri = Uri.parse(currentItem.getUrl().toString());
        String fileName = currentItem.getName();

        DownloadManager downloadManager = (DownloadManager)
                requireContext().getSystemService(
                        Context.DOWNLOAD_SERVICE
                );

        // The system download service saves the file in the public Downloads folder, keeps a
        // notification after completion and lets the media scanner index the result.
        DownloadManager.Request downloadRequest = new DownloadManager.Request(uri)
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, toLocalFileName(fileName));
        downloadRequest.allowScanningByMediaScanner();

        downloadManager.enqueue(downloadRequest);
    }

    private static String toLocalFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Path separators become underscores so the name stays a single entry in Downloads, e.g.
        // "a/b.png" becomes "a_b.png"; a name made only of dots, such as "..", becomes "__".
        String localName = fileName.replace('/', '_').replace('\\', '_');
        if (localName.matches("\\.+")) {
            localName = localName.replace('.', '_');
        }
        return localName;
    }

    private static void closeGallery(View view) {
        ChatController.getInstance().notifyRequested();
    }

    @Override
    public void onZoomStarted(ImageViewer imageViewer) {
        this.imageViewer = imageViewer;
        updateZoomState();
    }

    @Override
    public void onPositionChanged(int position, int newTopMargin) {
        // Margins are stored for every page but applied only to the current one; the others take
        // effect when onPageSelected calls applyTopMargin.
        topMargins.set(position, newTopMargin);
        if (position == currentIndex) {
            applyTopMargin();
            showControls();
        }
    }

    private void exitZoom(View view) {
        // imageViewer is dereferenced here, so this needs a prior onZoomStarted.
        imageViewer.resetBitmapMatrix();
        imageViewer = null;
        updateZoomState();
    }

    private void updateZoomState() {
        if (imageViewer != null) {
            // Zoom mode disables the pager, hides the controls and shows the zoom button; leaving
            // zoom reverses all three.
            pager.setEnabled(false);

            hideControls();
            zoomButton.setVisibility(View.VISIBLE);
        } else {
            pager.setEnabled(true);

            showControls();
            zoomButton.setVisibility(View.GONE);
        }
    }
}
