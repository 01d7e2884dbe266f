/*
 * Shows a game page in a JavaScript-enabled WebView with a themed stop button. The stop button and
 * the system back action both ask ChatController to close the game, and the fragment never pops
 * itself. Its ChatGameListener is registered in onResume and removed in onPause, so settings
 * events reach it only while it is resumed. The back callback is bound to this fragment's
 * lifecycle and is also removed in onDestroy. applyThemeTo lets the listener restyle the button
 * after a settings change.
 */
package im.crisp.client.internal.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.util.ColorUtils;

public final class ChatGameFragment extends Fragment {
    static final String GAME_URL = "https://game.widget.example/";
    private MaterialButton stopButton;
    private WebView webView;
    /**
     * Created enabled, so while registered it takes the back press from the activity and closes
     * the game through the controller.
     */
    private final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            ChatController.getInstance().closeGame();
        }
    };
    /**
     * Built once per fragment and holds this fragment; the same instance is added and removed so
     * the pause removal matches the resume registration.
     */
    private final ChatController.EventListener chatListener = new ChatGameListener(this);

    /**
     * Requires stopButton to be set, which onCreateView does before calling this; the button gets
     * the regular theme color as background tint, reversed color for text, and a localized label.
     */
    private void applyTheme(Context context) {
        ChatText.ThemeColor color = ChatText.ThemeColor.getThemeColor();
        int bg = color.getRegular(context);
        int text = color.getReverse(context);
        String buttonText = ChatText.ChatTextResolver.gameStopLabel(context);
        this.stopButton.setBackgroundTintList(ColorUtils.toColorStateList(bg));
        this.stopButton.setTextColor(text);
        this.stopButton.setText(buttonText);
    }

    private void bindStopButton() {
        this.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChatGameFragment.onStopButtonClick(view);
            }
        });
    }

    public static void onStopButtonClick(View v) {
        stopChatSession(v);
    }

    private void loadGameUrl() {
        this.webView.loadUrl(GAME_URL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this fragment as owner makes the dispatcher route back presses here only while
        // the fragment is at least started.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, this.backPressCallback);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.crisp_sdk_fragment_chat_game, container, false);
        // The WebView and button must be found before applyTheme, bindStopButton and loadGameUrl,
        // which all dereference them.
        this.webView = (WebView) root.findViewById(R.id.crisp_sdk_chat_game_web);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.stopButton = (MaterialButton) root.findViewById(R.id.crisp_sdk_chat_game_stop);
        applyTheme(requireContext());
        bindStopButton();
        loadGameUrl();
        return root;
    }

    @Override
    public void onDestroy() {
        // Detaches the back callback explicitly, so back handling stops even before the dispatcher
        // would drop it.
        this.backPressCallback.remove();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        ChatController.getInstance().removeListener(this.chatListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered after super.onResume and removed before super.onPause, so theme updates only
        // arrive while the fragment is resumed.
        ChatController.getInstance().addListener(this.chatListener);
    }

    private static void stopChatSession(View v) {
        ChatController.getInstance().closeGame();
    }

    public static void applyThemeTo(ChatGameFragment fragment, Context context) {
        fragment.applyTheme(context);
    }
}
