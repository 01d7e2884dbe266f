/*
 * Shows one URL in a JavaScript-enabled WebView, with a linear progress bar that is visible while
 * a page loads. The URL comes from the constructor, or from the saved bundle when the fragment is
 * recreated. While resumed it registers a ChatWebViewListener with ChatController so settings
 * events recolor the bar. A back-press callback added in onCreate and removed in onDestroy sends
 * back presses to ChatController.notifyDataCleared.
 */
package im.crisp.client.internal.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.theme.ChatText;

public final class ChatWebViewFragment extends Fragment {

    /**
     * Bundle key that keeps the URL across recreation.
     */
    private static final String STATE_URL = "im.crisp.client.internal.ui.fragment.ChatWebViewFragment.STATE_URL";

    /**
     * It is enabled from the start, so while it is registered with the dispatcher, back presses go
     * to this handler.
     */
    private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            ChatController.getInstance().notifyDataCleared();
        }
    };

    /**
     * One listener instance, so the object removed in onPause is the same one added in onResume.
     */
    private final ChatController.EventListener listener = new ChatWebViewListener(this);

    private WebView webView;

    private LinearProgressIndicator progressIndicator;

    private String url;

    /**
     * The framework recreates fragments through this constructor, which leaves url null until
     * onCreateView reads the saved bundle.
     */
    public ChatWebViewFragment() {
    }

    public ChatWebViewFragment(final String url) {
        this.url = url;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crisp_sdk_fragment_chat_webview, container, false);
        progressIndicator = view.findViewById(R.id.crisp_sdk_chat_webview_progress);
        webView = view.findViewById(R.id.crisp_sdk_chat_webview_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A saved URL replaces the constructor value, and this is how a recreated fragment gets
        // its URL back.
        if (savedInstanceState != null) url = savedInstanceState.getString(STATE_URL);
        // This must come after progressIndicator is assigned, since setIndicatorColor uses it.
        setIndicatorColor(requireContext());
        setupWebViewClient();
        // The load starts after the client is set, so onPageStarted shows the bar for the first
        // page too.
        loadUrl();
        return view;
    }

    @Override
    public void onDestroy() {
        backPressedCallback.remove();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The listener is registered only between onResume and onPause, so a paused fragment gets
        // no settings events.
        ChatController.getInstance().removeListener(listener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatController.getInstance().addListener(listener);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_URL, url);
    }

    void setIndicatorColor(Context context) {
        // A single-color array, so the indicator draws in the theme's regular color only.
        int[] colors = new int[]{ChatText.ThemeColor.getThemeColor().getRegular(context)};
        progressIndicator.setIndicatorColor(colors);
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                progressIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                // INVISIBLE keeps the bar's layout space, so the page does not shift when loading
                // ends.
                progressIndicator.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void loadUrl() {
        // With a null URL nothing loads and the WebView stays blank.
        if (url != null) webView.loadUrl(url);
    }
}
