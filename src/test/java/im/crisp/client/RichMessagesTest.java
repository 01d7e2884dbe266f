/*
 * Drives a ChatActivity under Robolectric against a ChatServerStandIn server. Each test opens the
 * chat for its own website key and waits until the disk cache holds a session id that the server
 * also knows. The server then pushes operator messages, and the test inspects or clicks the
 * laid-out message rows. The helpers share the controller and session fields that open sets, so
 * open must run first in every test, and close tears the activity down afterwards. Rows are found
 * by fingerprint through the adapter, and the events the SDK sends back are read from the server's
 * per-session log through received.
 */
package im.crisp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.messages.MessageListAdapter;
import im.crisp.client.internal.ui.fragment.dialog.GalleryDialog;
import io.noties.markwon.core.spans.StrongEmphasisSpan;
import stubs.chatserver.ChatServerStandIn;

/**
 * J11: rich operator messages in the chat, picker and field answers, the identity ask and the
 * image gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class RichMessagesTest {

    /**
     * Every helper reads messages and recorded events through this server, addressing a session by
     * the session field.
     */
    private final ChatServerStandIn server = StandIn.server();
    private ActivityController<ChatActivity> controller;
    /**
     * Copied from the disk cache only once the server knows the id, so later server calls never
     * address an unknown session.
     */
    private String session;

    /** Opens the chat on a website of its own and waits for the session. */
    private void open(String website) {
        Context context = RuntimeEnvironment.getApplication();
        Crisp.configure(context, website);
        // setup() takes the activity through create, start and resume, so the chat UI is live
        // before the wait below.
        controller = Robolectric.buildActivity(ChatActivity.class).setup();
        DiskStore cache = DiskStore.getInstance(context);
        // Both sides are checked: the cache must hold an id, and the server must have a session
        // under that same id.
        StandIn.await("session joined", () -> cache.getSessionId() != null && server.session(cache.getSessionId()) != null);
        session = cache.getSessionId();
    }

    @After
    public void close() {
        // Reverses setup by walking the activity back through pause, stop and destroy.
        controller.pause().stop().destroy();
    }

    /** Writes an operator message and returns its fingerprint. */
    private long operator(String type, String json) {
        // The server returns the message it emitted, and its fingerprint is the key that row later
        // uses to find the adapter position.
        return server.sendOperatorMessage(session, type, JsonParser.parseString(json)).get("fingerprint").getAsLong();
    }

    /** The laid-out row of a message, once the list holds it. */
    private View row(long fingerprint) {
        RecyclerView list = controller.get().findViewById(R.id.crisp_sdk_fragment_messages);
        MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();
        // Messages arrive asynchronously, so the position is polled until the adapter reports a
        // non-negative index; a negative one means the message is not listed yet.
        StandIn.await("row " + fingerprint, () -> adapter.getPositionForMessageId(fingerprint) >= 0);
        int position = adapter.getPositionForMessageId(fingerprint);
        // Scrolling, then measuring and laying out at a fixed 1080 by 1920, makes the RecyclerView
        // bind a holder at that position; without the layout pass,
        // findViewHolderForAdapterPosition would find no holder.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The view under id is cast to TextView, so id must name a TextView inside row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Every media message in these tests points at this one GIF on the server's HTTP address,
     * whatever name or type the message declares.
     */
    private String gif() {
        return server.httpUrl() + "/files/gif-hello/hello.gif";
    }

    /**
     * Keeps only the recorded events with the given name and returns their payloads in the order
     * of the server's list.
     */
    private List<JsonObject> received(String name) {
        return server.session(session).getReceived().stream().filter(e -> e.name().equals(name))
                .map(ChatServerStandIn.ReceivedEvent::payload).collect(Collectors.toList());
    }

    @Test
    public void operatorMessagesOfEachTypeShowWithTheirParts() {
        open("j11-rich");
        // The markdown is rendered with its markup removed, leaving the plain text "bold under
        // link" with spans over the parts.
        View text = row(operator("text", "\"**bold** __under__ [link](https://example.com/a)\""));
        TextView message = text.findViewById(R.id.crisp_sdk_text_message);
        Spanned spanned = (Spanned) message.getText();
        assertEquals("bold under link", spanned.toString());
        StrongEmphasisSpan bold = spanned.getSpans(0, spanned.length(), StrongEmphasisSpan.class)[0];
        // Offsets follow from the rendered text: "bold" starts at 0, and "under" starts at 5,
        // after four letters and one space.
        assertEquals(0, spanned.getSpanStart(bold));
        assertEquals(5, spanned.getSpanStart(spanned.getSpans(0, spanned.length(), UnderlineSpan.class)[0]));
        assertEquals("https://example.com/a", spanned.getSpans(0, spanned.length(), URLSpan.class)[0].getURL());
        // A movement method must be set for the URL span to react to taps.
        assertNotNull(message.getMovementMethod());

        // The copy gets the next fingerprint, for example 101 if the server used 100, so the
        // re-emitted message with a preview becomes its own row instead of matching the first one.
        JsonObject withPreview = server.sendOperatorMessage(session, "seen https://example.com/c").deepCopy();
        withPreview.addProperty("fingerprint", withPreview.get("fingerprint").getAsLong() + 1);
        withPreview.add("preview", JsonParser.parseString("[{\"url\":\"https://example.com/c\",\"website\":\"example.com\",\"title\":\"Example page\",\"preview\":{\"excerpt\":\"An example\"}}]"));
        server.emitToSession(session, "message:received", withPreview);
        assertEquals("Example page", text(row(withPreview.get("fingerprint").getAsLong()), R.id.crisp_sdk_text_preview));

        // A file with a PDF type shows its name as the message text, even though its URL serves
        // the GIF.
        assertEquals("doc.pdf", text(row(operator("file", "{\"name\":\"doc.pdf\",\"type\":\"application/pdf\",\"url\":\"" + gif() + "\"}")), R.id.crisp_sdk_text_message));
        // With an image type, the same kind of file message loads the picture into the image view
        // instead.
        loaded(row(operator("file", "{\"name\":\"hello.gif\",\"type\":\"image/gif\",\"url\":\"" + gif() + "\"}")), R.id.crisp_sdk_image_message);
        loaded(row(operator("animation", "{\"type\":\"image/gif\",\"url\":\"" + gif() + "\"}")), R.id.crisp_sdk_animation_message);
        // A duration of 3 seconds is shown as minutes and seconds, 0:03.
        assertEquals("0:03", text(row(operator("audio", "{\"duration\":3,\"type\":\"audio/mpeg\",\"url\":\"" + gif() + "\"}")), R.id.crisp_sdk_audio_duration));
        // texts gathers the visible non-empty TextViews in view order, so the prompt comes before
        // the two choice labels.
        assertEquals(List.of("Pick one", "Alpha", "Beta"), texts(row(operator("picker", PICKER))));
        assertEquals("Your name?", text(row(operator("field", FIELD)), R.id.crisp_sdk_text_message));
        // One target with a title, a description, an image and one action; its texts must follow
        // the carousel's own text in that order.
        View carousel = row(operator("carousel", "{\"text\":\"Look\",\"targets\":[{\"title\":\"T1\",\"description\":\"D1\",\"image\":\""
                + gif() + "\",\"actions\":[{\"label\":\"Open\",\"url\":\"https://example.com/b\"}]}]}"));
        assertEquals(List.of("Look", "T1", "D1", "Open"), texts(carousel));
        loaded(carousel, R.id.crisp_sdk_carousel_image);
    }

    @Test
    public void aPickerChoiceAndAFieldAnswerGoBackAsMessageUpdates() {
        open("j11-answers");
        // The click below goes to child 1 of the choices group, Beta, which must come back as the
        // update marking choice index 1 selected.
        long picker = operator("picker", PICKER);
        ((ViewGroup) row(picker).findViewById(R.id.crisp_sdk_picker_choices)).getChildAt(1).performClick();
        long field = operator("field", FIELD);
        View fieldRow = row(field);
        ((EditText) fieldRow.findViewById(R.id.crisp_sdk_input_edittext)).setText("Ada");
        // Clicking the field's button after typing submits "Ada" as the field's value.
        fieldRow.findViewById(R.id.crisp_sdk_input_button).performClick();

        // Waiting for exactly two updates ensures both clicks have been sent; the first update in
        // the list is the picker's.
        StandIn.await("two updates", () -> received("message:update").size() == 2);
        JsonObject choice = received("message:update").get(0);
        assertEquals(picker, choice.get("fingerprint").getAsLong());
        // The update carries the whole choices array, with only the clicked entry selected.
        assertTrue(choice.getAsJsonObject("content").getAsJsonArray("choices").get(1).getAsJsonObject().get("selected").getAsBoolean());
        assertFalse(choice.getAsJsonObject("content").getAsJsonArray("choices").get(0).getAsJsonObject().get("selected").getAsBoolean());
        JsonObject answer = received("message:update").get(1);
        assertEquals(field, answer.get("fingerprint").getAsLong());
        assertEquals("Ada", answer.getAsJsonObject("content").get("value").getAsString());
    }

    @Test
    public void aFrameChoiceOpensTheWebViewPanelAndBackReturnsToTheChat() {
        open("j17-frame");
        long picker = operator("picker", "{\"id\":\"p2\",\"text\":\"See\",\"choices\":[{\"value\":\"f\",\"label\":\"Our plans\","
                + "\"selected\":false,\"action\":{\"type\":\"frame\",\"target\":\"https://example.com/plans\"}}]}");
        ((ViewGroup) row(picker).findViewById(R.id.crisp_sdk_picker_choices)).getChildAt(0).performClick();
        // A choice whose action has the type frame opens the web view header, and the header is
        // titled with the choice label rather than the URL.
        StandIn.await("web view panel", () -> controller.get().findViewById(R.id.crisp_sdk_header_webview).isShown());
        assertEquals("Our plans", text(controller.get().findViewById(R.id.crisp_sdk_header_webview), R.id.crisp_sdk_header_webview_title));
        controller.get().findViewById(R.id.crisp_sdk_header_webview_back).performClick();
        // Back must hide the web view header and show the message list again.
        StandIn.await("back in the chat", () -> !controller.get().findViewById(R.id.crisp_sdk_header_webview).isShown()
                && controller.get().findViewById(R.id.crisp_sdk_fragment_messages).isShown());
    }

    @Test
    public void theIdentityAskTakesAnEmailAndRefusesAMalformedOne() {
        open("j11-identity");
        ((EditText) controller.get().findViewById(R.id.crisp_sdk_compose_input_edittext)).setText("hello");
        controller.get().findViewById(R.id.crisp_sdk_send).performClick();
        // Sending a visitor message makes the identity ask appear as a row, which the test finds
        // under the id -10002 through the same fingerprint lookup.
        View ask = row(-10002L);
        EditText input = ask.findViewById(R.id.crisp_sdk_ask_input_edittext);
        // The ask input is set up for email text: the text class with the email address variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, input.getInputType());
        // The malformed address is submitted first; the count check at the end requires that this
        // submit sends nothing.
        input.setText("ada@example");
        ask.findViewById(R.id.crisp_sdk_ask_input_button).performClick();
        input.setText("ada@example.com");
        ask.findViewById(R.id.crisp_sdk_ask_input_button).performClick();

        StandIn.await("email set", () -> "ada@example.com".equals(server.session(session).getEmail()));
        // Exactly one set_email event means that only the well-formed address reached the server.
        assertEquals(1, received("session:set_email").size());
    }

    @Test
    public void tappingAnImageOpensTheGalleryOnItAndCloseDismissesIt() {
        open("j11-gallery");
        // Two image messages give the gallery two pages, and the tap goes to the second one,
        // b.gif.
        operator("file", "{\"name\":\"a.gif\",\"type\":\"image/gif\",\"url\":\"" + gif() + "\"}");
        View second = row(operator("file", "{\"name\":\"b.gif\",\"type\":\"image/gif\",\"url\":\"" + gif() + "\"}"));
        second.findViewById(R.id.crisp_sdk_message_content).performClick();

        // The gallery is looked up through the child manager of the activity's first fragment,
        // where it is added.
        Fragment container = controller.get().getSupportFragmentManager().getFragments().get(0);
        // Waits until the dialog is both added and showing.
        StandIn.await("gallery shown", () -> container.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof GalleryDialog && ((GalleryDialog) f).getDialog().isShowing()));
        GalleryDialog gallery = (GalleryDialog) container.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GalleryDialog).findFirst().get();
        // The pager is the first child of the placeholder layout.
        ViewPager pager = (ViewPager) ((ViewGroup) gallery.requireView().findViewById(R.id.crisp_sdk_gallery_pager_placeholder)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // The gallery opens at index 1, the tapped second image of the two.
        assertEquals(1, pager.getCurrentItem());

        gallery.requireView().findViewById(R.id.crisp_sdk_gallery_close).performClick();
        // Dismissal is confirmed when no fragment remains under the gallery tag.
        StandIn.await("gallery dismissed", () -> container.getChildFragmentManager().findFragmentByTag("im.crisp.client.gallery") == null);
        // Closing the gallery must not have started any other activity.
        assertNull(Shadows.shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * Both choices start unselected, so the update test can see the click mark only index 1.
     */
    private static final String PICKER = "{\"id\":\"p1\",\"text\":\"Pick one\",\"required\":true,\"choices\":["
            + "{\"value\":\"a\",\"label\":\"Alpha\",\"selected\":false},{\"value\":\"b\",\"label\":\"Beta\",\"selected\":false}]}";

    /**
     * A required field whose text is the prompt shown as the message text.
     */
    private static final String FIELD = "{\"id\":\"f1\",\"text\":\"Your name?\",\"explain\":\"Name\",\"required\":true}";

    /** Waits for an image view of the row to get its picture from the stand-in. */
    private static void loaded(View row, int id) {
        ImageView image = row.findViewById(id);
        // Polls because the picture is fetched over HTTP from the server and set on the view
        // later.
        StandIn.await("image from the stand-in", () -> image.getDrawable() != null);
    }

    /** The non-empty texts shown in a message's content, in order. */
    private static List<String> texts(View row) {
        List<String> out = new java.util.ArrayList<>();
        collect(row.findViewById(R.id.crisp_sdk_message_content), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden or empty TextViews are skipped, so the texts of unused parts of a layout are not
        // collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Depth-first, with each parent before its children, which follows the view order; the
        // loop runs zero times when the view is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
