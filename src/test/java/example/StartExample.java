/*
 * Starts the StandIn server, configures a website and launches ChatActivity, then waits for a
 * session to be cached and for the message list to show text. It then prints the text of the
 * header and of the messages to standard output. It asserts nothing and only prints.
 */
package example;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.crisp.client.R;
import im.crisp.client.StandIn;
import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.internal.cache.DiskStore;

/**
 * The host app's part, run against the chat server stand-in: configure the website, start the
 * chat screen, then print what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StartExample {

    @Test
    public void start() {
        // The server starts before configuring, so the configuration's requests find it.
        StandIn.server();
        Context context = RuntimeEnvironment.getApplication();

        // The host app's part.
        Crisp.configure(context, "example-website");
        // setup() takes the activity through create, start and resume, so its views exist for the
        // lookups below.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(context, ChatActivity.class))
                .setup().get();

        StandIn.await("session joined", () -> DiskStore.getInstance(context).getSession() != null);
        // The message list counts as showing the greeting as soon as it holds any text at all.
        StandIn.await("greeting shown", () -> StandIn.texts(chat.findViewById(R.id.crisp_sdk_fragment_messages)).length() > 0);
        View header = chat.findViewById(R.id.crisp_sdk_fragment_header_placeholder);
        System.out.println("Header:\n" + StandIn.texts(header));
        System.out.println("Messages:\n" + StandIn.texts(chat.findViewById(R.id.crisp_sdk_fragment_messages)));
    }
}
