/*
 * Drives the chat's panels and attachment flows under Robolectric against a session joined in
 * openChat. view polls until a view is present and shown, advancing the main looper's clock each
 * time. item lays out a RecyclerView until a position is bound, shows lays out the whole message
 * list to look for a view holder by class name, and dialogButton searches the fragment tree for
 * the attachment dialog's buttons. attach clicks through the attachment dialog, grants the camera
 * permission when asked, writes content to the chosen Uri and returns a result, with Picker
 * serving picked files from the cache folder. The tests then check the session's messages, rating
 * and uploaded file content at the ChatServerStandIn.
 */
package im.crisp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.ui.fragment.dialog.AttachmentDialogFragment;
import stubs.chatserver.ChatServerStandIn;
import stubs.chatserver.StandInSession;

/**
 * J12 to J16 and J6: attachments, smileys, GIFs, helpdesk, rating and channels in the open chat,
 * against the chat server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

    private ActivityController<ChatActivity> controller;
    private ChatActivity activity;
    private StandInSession session;

    @Before
    public void openChat() {
        ChatServerStandIn server = StandIn.server();
        Context context = RuntimeEnvironment.getApplication();
        Crisp.configure(context, "website-panels");
        controller = Robolectric.buildActivity(ChatActivity.class).setup();
        activity = controller.get();
        DiskStore cache = DiskStore.getInstance(context);
        // The session must be known to the server as well as the cache, since every test reads it
        // through the session field.
        StandIn.await("session joined", () -> cache.getSessionId() != null && server.session(cache.getSessionId()) != null);
        session = server.session(cache.getSessionId());
    }

    @After
    public void closeChat() {
        controller.pause().stop().destroy();
    }

    /**
     * Each poll advances Robolectric's main looper clock by 100 ms, so delayed panels finish
     * appearing while the test waits; the view returned is the one found after the last successful
     * poll.
     */
    private <T extends View> T view(int id) {
        StandIn.await("view " + id, () -> {
            // Panels appear after the theme's motion delay, on Robolectric's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View v = activity.findViewById(id);
            return v != null && v.isShown();
        });
        return activity.findViewById(id);
    }

    /**
     * Each poll measures and lays out the recycler at 480 by 800 so adapter changes are bound into
     * view holders; the position must fit inside that height to get a holder.
     */
    private static View item(RecyclerView recycler, int position) {
        StandIn.await("item " + position, () -> {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 480, 800);
            return recycler.findViewHolderForAdapterPosition(position) != null;
        });
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * holder is a simple class name such as TextViewHolder; the 20000-pixel height lets the list
     * bind its items in one layout, so positions can be checked without scrolling.
     */
    private boolean shows(String holder) {
        RecyclerView list = activity.findViewById(R.id.crisp_sdk_fragment_messages);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && h.getClass().getSimpleName().equals(holder)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth first over fragments: an AttachmentDialogFragment that has a view answers with its
     * button lookup, any other fragment searches its children, and the first non-null result wins.
     */
    private static View dialogButton(FragmentManager manager, int button) {
        for (Fragment f : manager.getFragments()) {
            View found = f instanceof AttachmentDialogFragment && f.getView() != null ? f.getView().findViewById(button)
                    : dialogButton(f.getChildFragmentManager(), button);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks an attachment source in the dialog and answers the intent it starts with a result. */
    private Uri attach(int button, String name, boolean camera) throws IOException {
        view(R.id.crisp_sdk_attachment_button).performClick();
        StandIn.await("attachment dialog", () -> dialogButton(activity.getSupportFragmentManager(), button) != null);
        dialogButton(activity.getSupportFragmentManager(), button).performClick();
        StandIn.await("intent started", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // When the app declares the camera permission, the first intent started is the permission
        // request; it is answered by granting it and calling onRequestPermissionsResult, and then
        // the camera intent that follows is taken.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
            // The user grants it after a garbage collection, which the request's callback outlives.
            System.gc();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            shadowOf(activity).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            StandIn.await("camera started", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        Uri uri;
        // For the camera, content goes to the output Uri the SDK put in the capture intent; for a
        // picked file, the Picker provider is registered under the authority picker and the Uri
        // names a file in the cache folder.
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
            uri = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        } else {
            Robolectric.setupContentProvider(Picker.class, "picker");
            uri = Uri.parse("content://picker/" + name);
        }
        // The content is written before the result is delivered, so it is already in place when
        // the SDK reads the Uri; "content of " plus the name is what the tests compare the upload
        // against.
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            out.write(("content of " + name).getBytes(StandardCharsets.UTF_8));
        }
        // The result is delivered for the very intent that was started, with the Uri as its data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return uri;
    }

    /** The host's document picker: serves files of the app's cache folder with their type. */
    public static final class Picker extends ContentProvider {
        /**
         * Each Uri maps to a file of that name directly in the cache directory; only the last path
         * segment is used.
         */
        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), uri.getLastPathSegment());
        }

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // One row with the display name, a fixed text/plain type and the file's current size,
            // which File.length gives as 0 for a missing file.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name", "mime_type", "_size"});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "text/plain", file(uri).length()});
            return cursor;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode string is parsed, so the writes made by attach and the reads made by the
            // SDK go to the same cache file.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public String getType(Uri uri) { return "text/plain"; }
        /**
         * Insert, delete and update change nothing and return null or 0.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * True once any message kept by the server has that type, such as animation or file.
     */
    private boolean sent(String type) {
        return session.getMessages().stream().anyMatch(m -> type.equals(m.get("type").getAsString()));
    }

    @Test
    public void smileyIsInsertedAndGifIsSearchedAndSent() {
        EditText input = view(R.id.crisp_sdk_compose_input_edittext);
        input.setText("hi");
        // The cursor sits after "hi"; the expected text shows the first smiley inserted as ":)"
        // with a space on each side.
        input.setSelection(2);
        view(R.id.crisp_sdk_smiley_button).performClick();
        item(view(R.id.crisp_sdk_smileys_recycler), 0).performClick();
        StandIn.await("smiley inserted", () -> input.getText().toString().equals("hi :) "));

        view(R.id.crisp_sdk_smiley_button).performClick();
        view(R.id.crisp_sdk_media_gifs_button).performClick();
        // Waiting on the no-results view first shows the GIF panel opened with nothing found
        // before any search is typed.
        view(R.id.crisp_sdk_gifs_noresults);
        EditText search = view(R.id.crisp_sdk_gifs_search_edittext);
        search.setText("cat");
        RecyclerView gifs = view(R.id.crisp_sdk_gifs_recycler);
        // The query "cat" yields exactly one GIF from the server.
        assertEquals(1, gifs.getAdapter().getItemCount());
        item(gifs, 0).performClick();
        StandIn.await("gif sent", () -> sent("animation"));
        // The sent animation's content carries the search term URL-encoded.
        assertTrue(session.getMessages().stream().anyMatch(m -> m.get("content").toString().contains("happy%20cat")));
        StandIn.await("gif shown", () -> shows("AnimationViewHolder"));
    }

    @Test
    public void pickedFileAndCameraShotAreUploadedAndSent() throws IOException {
        // before is the message count at the start; each attachment is then expected at the next
        // index: before, before + 1 and so on.
        int before = session.getMessages().size();
        attach(R.id.crisp_sdk_button_attachment_file, "notes.txt", false);
        JsonObject file = sentFile(before);
        assertEquals("notes.txt", file.get("name").getAsString());
        // The uploaded file is fetched back over HTTP to check its bytes match what attach wrote.
        assertEquals("content of notes.txt", get(file.get("url").getAsString()));
        StandIn.await("file shown", () -> shows("FileMessageViewHolder"));

        attach(R.id.crisp_sdk_button_attachment_camera, "shot", true);
        JsonObject shot = sentFile(before + 1);
        // A camera shot is sent with type image/jpeg, whatever bytes it holds.
        assertEquals("image/jpeg", shot.get("type").getAsString());
        assertEquals("content of shot", get(shot.get("url").getAsString()));

        // A host that declares the camera permission has it asked for before the camera opens.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.CAMERA};
        attach(R.id.crisp_sdk_button_attachment_camera, "granted", true);
        assertEquals("content of granted", get(sentFile(before + 2).get("url").getAsString()));

        // A provider's stream may report no bytes available up front; the whole file still goes.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://picker/piped.txt"),
                () -> new ByteArrayInputStream("content of piped.txt".getBytes(StandardCharsets.UTF_8)) {
                    // available() reports 0 while read still returns every byte, so the upload
                    // must read until the end of the stream.
                    @Override public synchronized int available() { return 0; }
                });
        attach(R.id.crisp_sdk_button_attachment_file, "piped.txt", false);
        assertEquals("content of piped.txt", get(sentFile(before + 3).get("url").getAsString()));
    }

    /** Waits for a file message the server keeps at that index, and returns its content. */
    private JsonObject sentFile(int before) {
        // Waits until the server holds more than before messages, then takes the one at index
        // before; callers pass the count expected ahead of this file.
        StandIn.await("file sent", () -> session.getMessages().size() > before);
        JsonObject message = session.getMessages().get(before);
        assertEquals("file", message.get("type").getAsString());
        return message.getAsJsonObject("content");
    }

    @Test
    public void helpdeskSearchFindsArticlesAndOpensThem() {
        view(R.id.crisp_sdk_header_helpdesk_button).performClick();
        EditText search = view(R.id.crisp_sdk_helpdesk_search_edittext);
        search.setText("nothing like this");
        TextView none = view(R.id.crisp_sdk_helpdesk_noresults);
        // The empty-search text is compared with the text ChatText resolves for the activity,
        // rather than with a fixed string.
        StandIn.await("no match", () -> none.getText().toString().equals(ChatText.ChatTextResolver.getSearchEmptyText(activity)));
        search.setText("password");
        RecyclerView results = view(R.id.crisp_sdk_helpdesk_results);
        // "password" matches exactly one article, whose title the detail view then shows.
        assertEquals(1, results.getAdapter().getItemCount());
        item(results, 0).performClick();
        TextView title = view(R.id.crisp_sdk_helpdesk_detail_title);
        assertEquals("How to reset your password", title.getText().toString());
        // Back returns from the detail view to the results list.
        view(R.id.crisp_sdk_helpdesk_detail_back).performClick();
        view(R.id.crisp_sdk_helpdesk_results);

        view(R.id.crisp_sdk_header_chat_button).performClick();
        // Back on the chat tab, the host's openHelpdeskArticle opens the detail view with the
        // given title; the wait checks for null because the view is absent until then.
        Crisp.openHelpdeskArticle("getting-started", "en", "Getting started", "Basics");
        StandIn.await("article opened by the host", () -> activity.findViewById(R.id.crisp_sdk_helpdesk_detail_title) != null
                && ((TextView) activity.findViewById(R.id.crisp_sdk_helpdesk_detail_title)).getText().toString().equals("Getting started"));
    }

    @Test
    public void ratingWithACommentReachesTheServer() {
        // The server first emits a feedback request to the session, after which the feedback
        // button is tapped to open the rating panel.
        StandIn.server().emitToSession(session.getId(), "session:request:feedback", new JsonObject());
        view(R.id.crisp_sdk_feedback_button).performClick();
        view(R.id.crisp_sdk_feedback_star_4).performClick();
        EditText comment = view(R.id.crisp_sdk_feedback_input_edittext);
        comment.setText("quick answer");
        view(R.id.crisp_sdk_feedback_submit).performClick();
        StandIn.await("rating kept", () -> session.getRating() != null);
        // The fourth star gives a rating of 4, kept together with the typed comment.
        assertEquals(4, session.getRating().get("stars").getAsInt());
        assertEquals("quick answer", session.getRating().get("comment").getAsString());
        // After rating, the cache holds the message with id -10006 and a TextViewHolder row is
        // shown.
        StandIn.await("rated answer shown", () -> DiskStore.getInstance(activity).getMessage(-10006L) != null && shows("TextViewHolder"));
    }

    /** A second tap on the rating or smiley button closes its panel, and a third opens it again. */
    @Test
    public void ratingAndSmileyButtonsCloseWhatTheyOpened() {
        StandIn.server().emitToSession(session.getId(), "session:request:feedback", new JsonObject());
        view(R.id.crisp_sdk_feedback_button).performClick();
        view(R.id.crisp_sdk_feedback_star_4);
        view(R.id.crisp_sdk_feedback_button).performClick();
        // Closing removes the panel's views from the hierarchy rather than hiding them, so the
        // waits look for null.
        StandIn.await("rating closed", () -> activity.findViewById(R.id.crisp_sdk_feedback_star_4) == null);
        view(R.id.crisp_sdk_smiley_button).performClick();
        view(R.id.crisp_sdk_smileys_recycler);
        view(R.id.crisp_sdk_smiley_button).performClick();
        StandIn.await("smileys closed", () -> activity.findViewById(R.id.crisp_sdk_smileys_recycler) == null);
        // A third tap opens rating again, so the button toggles rather than only closing.
        view(R.id.crisp_sdk_feedback_button).performClick();
        view(R.id.crisp_sdk_feedback_star_4);
    }

    @Test
    public void channelsSheetOpensAChannelAndCloses() {
        // A dialer activity is registered for this exact ACTION_DIAL intent, so the phone channel
        // has an activity to resolve.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+33100000000"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        StandIn.server().sendOperatorMessage(session.getId(), "hello");
        view(R.id.crisp_sdk_header_ongoing_channels).performClick();
        RecyclerView channels = view(R.id.crisp_sdk_channels_recycler);
        // Two channels are listed; the one at position 1 starts the dial intent, which is read
        // from the application's started activities.
        assertEquals(2, channels.getAdapter().getItemCount());
        item(channels, 1).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:+33100000000", started.getDataString());
        // The sheet closes after a channel is chosen; its placeholder stays in the layout but is
        // no longer shown.
        StandIn.await("sheet closed", () -> !activity.findViewById(R.id.crisp_sdk_fragment_channels_placeholder).isShown());

        view(R.id.crisp_sdk_header_ongoing_channels).performClick();
        // Tapping the overlay outside the sheet closes it as well.
        view(R.id.crisp_sdk_channels_overlay).performClick();
        StandIn.await("sheet closed by its overlay", () -> !activity.findViewById(R.id.crisp_sdk_fragment_channels_placeholder).isShown());
    }

    /**
     * Reads a URL fully as UTF-8; used to fetch uploaded files back from the server.
     */
    private static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
