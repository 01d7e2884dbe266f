/*
 * Shows one helpdesk article: a header with an optional category and a title, a progress bar, and
 * a WebView that loads a compact reader page. The article comes from the constructor, from
 * setArticle or from saved state. loadArticleUrls combines it with the cached settings to build
 * three URLs, and updateContent then loads the compact one, so nothing loads until settings exist.
 * HelpdeskDetailListener, registered only between onResume and onPause, calls loadUrlsOf and
 * applyThemeOf when settings arrive later. Back presses and the back button ask the parent
 * HelpdeskFragment to show the list, while outside links and the open button go through
 * ContextHelper.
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
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.google.android.material.transition.MaterialSharedAxis;

import im.crisp.client.R;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.model.SettingsHelper;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.util.ColorUtils;
import im.crisp.client.internal.util.ContextHelper;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.theme.BundleUtils;
import im.crisp.client.internal.theme.ChatText;

public final class HelpdeskDetailFragment extends Fragment {

    /**
     * Bundle key for the article across recreation; it is written in onSaveInstanceState and read
     * back in onCreateView.
     */
    private static final String STATE_ARTICLE_KEY = "im.crisp.client.internal.ui.fragment.HelpdeskDetailFragment.STATE_ARTICLE";

    /**
     * The article being shown. Every content and URL method dereferences it, so the constructor,
     * setArticle or saved state must set it before the view is created.
     */
    @Nullable
    private ArticleSummary.Article article;

    /**
     * URL prefix built from the helpdesk channel URI and the article locale; a link that starts
     * with it and contains the slug stays inside the WebView.
     */
    @Nullable
    private String baseUrl;
    /**
     * Compact reader URL loaded into the WebView. It is assigned last, together with the other
     * two, so null means the URLs were never built, and loadUrlsOf relies on that.
     */
    @Nullable
    private String compactUrl;
    /**
     * Full article URL for the open button; it is null until settings are available, and openLink
     * ignores null.
     */
    @Nullable
    private String articleUrl;

    private MaterialButton backButton;
    private LinearLayout categoryContainer;
    private MaterialTextView categoryText;
    private MaterialTextView titleText;
    private Button openButton;
    private LinearProgressIndicator progressIndicator;

    private WebView webView;

    /**
     * The callback is enabled from the start, so while registered it consumes every back press,
     * even when the parent is not a HelpdeskFragment and returnToHelpdeskList does nothing.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            returnToHelpdeskList();
        }
    };

    /**
     * One instance per fragment, added to ChatController on resume and removed on pause; both
     * calls must pass this same object.
     */
    private final ChatController.EventListener settingsListener = new HelpdeskDetailListener(this);

    // Default constructor
    public HelpdeskDetailFragment() {}

    /**
     * HelpdeskFragment.showArticle uses this constructor, but the system recreates fragments
     * through the no-argument one, so the article is also saved to the Bundle.
     */
    public HelpdeskDetailFragment(@NonNull ArticleSummary.Article article) {
        this.article = article;
    }

    //region Lifecycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribe to `back` clicks
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
        // Set up the directional transition animations
        setEnterTransition(new MaterialSharedAxis(MaterialSharedAxis.X, true));
        setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.X, false));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.crisp_sdk_fragment_helpdesk_detail, container, false);
        backButton = viewRoot.findViewById(R.id.crisp_sdk_helpdesk_detail_back);
        categoryContainer = viewRoot.findViewById(R.id.crisp_sdk_helpdesk_detail_category);
        categoryText = viewRoot.findViewById(R.id.crisp_sdk_helpdesk_detail_category_text);
        titleText = viewRoot.findViewById(R.id.crisp_sdk_helpdesk_detail_title);
        openButton = viewRoot.findViewById(R.id.crisp_sdk_helpdesk_detail_open);
        progressIndicator = viewRoot.findViewById(R.id.crisp_sdk_helpdesk_detail_progress);
        webView = viewRoot.findViewById(R.id.crisp_sdk_helpdesk_detail_web);
        // The helpdesk reader page runs with JavaScript enabled in this WebView.
        webView.getSettings().setJavaScriptEnabled(true);

        // Restore state, if any
        if (savedInstanceState != null) {
            // A restored article replaces any article from the constructor; after the system
            // rebuilds the fragment there is none.
            article = BundleUtils.getParcelable(savedInstanceState, STATE_ARTICLE_KEY, ArticleSummary.Article.class);
        }

        // These steps run after every view is looked up and the article is restored, because each
        // reads one or the other. If no settings are cached, compactUrl stays null and the WebView
        // stays empty until the listener calls loadUrlsOf.
        loadArticleUrls();
        setupListeners();
        applyThemeColors(requireContext());
        updateContent();

        return viewRoot;
    }

    @Override
    public void onDestroy() {
        // Remove the back press listener
        backCallback.remove();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Unsubscribe from further events
        ChatController.getInstance().removeListener(settingsListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribe to further events
        ChatController.getInstance().addListener(settingsListener);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Store the current state
        outState.putParcelable(STATE_ARTICLE_KEY, article);
    }
    //endregion

    //region Public API — used by HelpdeskFragment
    public void setArticle(@NonNull ArticleSummary.Article article) {
        // Rebuilds the URLs for the new article and reloads the header and page. updateContent
        // touches the views, so this is valid only after onCreateView; HelpdeskFragment calls it
        // only on a visible detail fragment.
        this.article = article;
        loadArticleUrls();
        updateContent();
    }

    /**
     * Builds the URLs and loads the article once settings come that the view lacked when created.
     */
    public static void loadUrlsOf(@NonNull HelpdeskDetailFragment fragment) {
        // A non-null compactUrl means the URLs were built, so later settings events do not reload
        // the page. Otherwise the current article goes through setArticle again and loads if the
        // settings now yield a channel URI.
        if (fragment.compactUrl == null) {
            fragment.setArticle(fragment.article);
        }
    }
    //endregion

    //region Theme
    public static void applyThemeOf(@NonNull HelpdeskDetailFragment fragment, @NonNull Context context) {
        // Static hook for HelpdeskDetailListener, which calls it on every settings event so the
        // colors follow the latest theme.
        fragment.applyThemeColors(context);
    }

    private void applyThemeColors(@NonNull Context context) {
        // The regular color fills the back button and the progress bar, and the reverse color
        // tints the back icon so it stays readable on that fill.
        ChatText.ThemeColor themeColor = ChatText.ThemeColor.getThemeColor();
        int regularColorSurface = themeColor.getRegular(context);
        int reverseColorSurface = themeColor.getReverse(context);

        // Apply theme colors
        backButton.setBackgroundTintList(ColorUtils.toColorStateList(regularColorSurface));
        backButton.setIconTint(ColorUtils.toColorStateList(reverseColorSurface));
        progressIndicator.setIndicatorColor(regularColorSurface);
        // Accessibility
        String openText = ChatText.ChatTextResolver.getHelpdeskDetailOpen(context);
        // The same localized text serves as the spoken label and the long-press tooltip of the
        // open button.
        openButton.setContentDescription(openText);
        TooltipCompat.setTooltipText(openButton, openText);
    }
    //endregion

    //region Internal
    private void loadArticleUrls() {
        // Returns early and leaves all three URLs unchanged when there are no cached settings, no
        // helpdesk channel or no channel URI.
        SettingsEvent viewSettings = DiskStore.getInstance().getSettingsEvent();
        if (viewSettings == null) return;

        SettingsHelper.ChannelItem chatChannel = viewSettings.channels.buildHelpdeskChannel(true);
        if (chatChannel == null) return;
        String baseUrl = chatChannel.getUri();
        if (baseUrl == null) return;
        // The local variable holds the raw channel URI. With URI U, locale en and slug s, this
        // gives baseUrl U/en, articleUrl U/en/article/s and compactUrl
        // U/en/article/s/reader/compact.
        this.baseUrl = baseUrl + "/" + article.getLocale();
        this.articleUrl = this.baseUrl + "/article/" + article.getSlug();
        this.compactUrl = this.articleUrl + "/reader/compact";
    }

    private void setupListeners() {
        backButton.setOnClickListener(this::goBack);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar shows while a page loads. INVISIBLE rather than GONE keeps its layout
                // space, so the content does not shift when loading ends.
                progressIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressIndicator.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links inside the current article stay in the web view, others open externally
                if (url.startsWith(baseUrl) && url.contains(article.getSlug())) {
                    // Returning false lets the WebView load the URL itself. U/en/article/s/part
                    // starts with baseUrl and contains s, so it stays. A link to another host goes
                    // to openLink, and true stops the WebView from loading it.
                    return false;
                }
                openLink(url);
                return true;
            }
        });
        openButton.setOnClickListener(this::openInBrowser);
    }

    private void updateContent() {
        // The category row is hidden entirely when the category is null or empty; the title is
        // always set.
        String category = article.getCategory();
        if (category != null && !category.isEmpty()) {
            categoryText.setText(category);
            categoryContainer.setVisibility(View.VISIBLE);
        } else {
            categoryContainer.setVisibility(View.GONE);
        }
        titleText.setText(article.getTitle());
        // Skipped while settings are missing; loadUrlsOf loads the page once they arrive.
        if (compactUrl != null) {
            webView.loadUrl(compactUrl);
        }
    }

    /**
     * Entry points for LinkClickListener: the open and back buttons.
     */
    public static void onOpenButtonClick(HelpdeskDetailFragment fragment, View view) {
        fragment.openInBrowser(view);
    }

    public static void onBackButtonClick(HelpdeskDetailFragment fragment, View view) {
        fragment.goBack(view);
    }

    private void openInBrowser(View view) {
        // Uses articleUrl rather than compactUrl, so the browser gets the full article page.
        openLink(articleUrl);
    }

    private void goBack(View v) {
        returnToHelpdeskList();
    }

    private void returnToHelpdeskList() {
        // Only a HelpdeskFragment parent can switch back to the list, which removes this fragment;
        // any other parent leaves the screen unchanged.
        Fragment parent = getParentFragment();
        if (parent instanceof HelpdeskFragment) {
            ((HelpdeskFragment) parent).showArticleList();
        }
    }

    private void openLink(@Nullable String url) {
        // A null URL means the URLs were never built. The attachment check comes first because
        // requireContext throws when the fragment has no context.
        if (url != null && FragmentUtils.isAttached(this)) {
            ContextHelper.openUrl(requireContext(), url);
        }
    }
    //endregion
}
