package im.crisp.client.external;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import im.crisp.client.internal.chat.ContentFragment;
import im.crisp.client.internal.theme.ChatText;

import dispatch.TaskRunner;

/**
 * The chat screen. It takes its theme from the website's color, hosts the root fragment
 * {@link ContentFragment} (which shows the loading and startup error dialogs) and tells the
 * host callbacks that the chat was opened.
 */
public final class ChatActivity extends AppCompatActivity {
    private static final String CONTAINER_TAG = "im.crisp.client.container";

    /**
     * The theme applied in onCreate, compared in refresh.
     */
    private int themeId;

    /**
     * Handles an intent delivered to the running screen, such as a tapped notification (posted by
     * onNewIntent as dispatch/TaskRunner case 21).
     *
     * @param activity The running chat screen.
     * @param intent   The new intent.
     */
    public static void handleNewIntent(@NonNull ChatActivity activity, @NonNull Intent intent) {
        // The intent is replaced before refresh, so a recreated screen reads the new one from
        // getIntent.
        activity.setIntent(intent);
        activity.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the views are created.
        themeId = ChatText.getNoActionBarThemeId(this);
        setTheme(themeId);
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the root fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, new ContentFragment(), CONTAINER_TAG)
                    .commit();

            // Only a fresh start reports the chat as opened. A recreation after rotation or a
            // theme change keeps the open state.
            Crisp.setChatClosed(this, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the screen (the header's close button, back) tells the host callbacks.
        if (isFinishing()) {
            // A screen destroyed only to be recreated is not finishing, so rotation and refresh
            // report no close.
            Crisp.setChatClosed(this, true);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is posted to the main looper rather than handled inline, so the refresh runs
        // after onNewIntent has returned.
        new Handler(Looper.getMainLooper()).post(new TaskRunner(this, 21, intent));
    }

    /**
     * Recreates the screen when the website's theme color changed since it was created.
     */
    public void refresh() {
        // Theme ids are compared, so a color change that maps to the same theme does not recreate.
        // After recreate, onCreate runs with a saved state and adds no second fragment.
        if (ChatText.getNoActionBarThemeId(this) != themeId) {
            recreate();
        }
    }
}
