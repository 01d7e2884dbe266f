/*
 * Shows a helpdesk search field with a results list, a no-results label, a progress ring and an
 * inline completion hint. Typing, the keyboard search action and the Enter key all lead to search.
 * It cancels any pending SearchTask and schedules a new one on searchTimer after
 * DEBOUNCE_DELAY_MS, so only the last query typed within that window is sent. SearchTask runs on
 * the Timer's thread, stores the query back through setSearchQuery and posts showProgress to the
 * main thread. Results and suggestions come back through SearchEventListener, which is registered
 * only between onResume and onPause and drives updateSuggestion, hideProgress and the view
 * getters.
 */
package im.crisp.client.internal.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.android.material.transition.MaterialSharedAxis;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.compose.ArticleSummary.Article;
import im.crisp.client.internal.decoration2.SpacingItemDecoration;
import im.crisp.client.internal.helpdesk.ArticleAdapter;
import im.crisp.client.internal.helpdesk.ArticleViewHolder;
import im.crisp.client.internal.theme.ChatText.ChatTextResolver;
import im.crisp.client.internal.theme.ChatText.ThemeColor;
import im.crisp.client.internal.theme.ThemedEdgeEffectFactory;
import im.crisp.client.internal.theme.ViewTinter;
import im.crisp.client.internal.util.ColorUtils;
import im.crisp.client.internal.util.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

public final class HelpdeskSearchFragment extends Fragment implements ArticleViewHolder.ArticleListener {

    /**
     * Delay in milliseconds before a scheduled SearchTask runs; each new keystroke inside this
     * window cancels the previous task, so quickly typing "a", "ab", "abc" sends only "abc".
     */
    private static final int DEBOUNCE_DELAY_MS = 200;

    /**
     * Bundle key under which onSaveInstanceState stores searchQuery and onCreateView reads it
     * back.
     */
    private static final String SEARCH_QUERY_KEY = "im.crisp.client.internal.ui.fragment.STATE_SEARCH_QUERY";

    private TextInputLayout searchLayout;
    private TextInputEditText searchEditText;
    private MaterialTextView suggestionView;
    private RecyclerView resultsView;
    private CircularProgressIndicator progressIndicator;
    private MaterialTextView noResultsView;

    /**
     * Single background thread for debounced searches. It is cancelled in onDestroy, after which
     * Timer.schedule throws IllegalStateException, so search must not run past that point.
     */
    @NonNull
    private final Timer searchTimer = new Timer();

    /**
     * The task scheduled by the latest search call, kept so the next call can cancel it before it
     * fires.
     */
    @Nullable
    private TimerTask searchTask;

    /**
     * True until the first onResume. It forces one search even when the field already matches
     * searchQuery (for example both empty), so the initial list or empty label is requested.
     */
    private boolean initialQueryPending = true;

    /**
     * Last query handed over by a SearchTask (written from the Timer thread via setSearchQuery) or
     * restored from saved state; the TextWatcher compares against it to avoid resubmitting the
     * same text.
     */
    @NonNull
    private String searchQuery = "";

    /**
     * Created in onAttach, so it exists before onCreateView sets it on resultsView and it outlives
     * any recreation of the view.
     */
    @NonNull
    private ArticleAdapter adapter;

    /**
     * One listener instance per fragment, added in onResume and removed in onPause, so events
     * raised while the fragment is paused never reach it.
     */
    private final ChatController.EventListener eventListener = new SearchEventListener(this);

    // <editor-fold desc="Fragment Lifecycle">

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        adapter = new ArticleAdapter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared-axis motion on X: forward when this fragment leaves, backward when it enters.
        setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.X, true));
        setEnterTransition(new MaterialSharedAxis(MaterialSharedAxis.X, false));
    }

    // </editor-fold desc="Fragment Lifecycle">

    // <editor-fold desc="View LifeCycle">

    @Nullable
    @Override
    public View onCreateView(
            final @NonNull LayoutInflater inflater,
            final @Nullable ViewGroup container,
            final @Nullable Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.crisp_sdk_fragment_helpdesk_list, container, false);
        // Initialize views
        resultsView = rootView.findViewById(R.id.crisp_sdk_helpdesk_results);
        resultsView.setAdapter(adapter);
        // Adds a spacing of 9 between vertical result items through SpacingItemDecoration.
        resultsView.addItemDecoration(new SpacingItemDecoration(requireContext(), RecyclerView.VERTICAL, 9));
        noResultsView = rootView.findViewById(R.id.crisp_sdk_helpdesk_noresults);
        progressIndicator = rootView.findViewById(R.id.crisp_sdk_helpdesk_search_progress);
        suggestionView = rootView.findViewById(R.id.crisp_sdk_helpdesk_search_suggest);
        searchLayout = rootView.findViewById(R.id.crisp_sdk_helpdesk_search_layout);
        searchEditText = rootView.findViewById(R.id.crisp_sdk_helpdesk_search_edittext);
        Context context = requireContext();
        // All views must be looked up before applyTheme and setupListeners, which both use them.
        applyTheme(context);
        setupListeners();
        // Restore state
        if (savedInstanceState != null) {
            // Only the query string is restored here; the field text is set later, when onResume
            // sees the mismatch and calls search.
            searchQuery = savedInstanceState.getString(SEARCH_QUERY_KEY);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatController.getInstance().addListener(eventListener);
        Editable field = searchEditText.getText();
        String text = field != null ? field.toString() : "";
        boolean hasDifferentFieldText = !searchQuery.equals(text);
        // Re-run the stored query when the field no longer shows it, for example after recreation
        // restored "refund" while the field is empty, or once on the first resume.
        if (hasDifferentFieldText || initialQueryPending) {
            // Passing isButton false makes search write the query into the field; the TextWatcher
            // then finds currentText equal to searchQuery and does not start a second search.
            search(searchQuery, false);
            initialQueryPending = false;
        }
    }

    @Override
    public void onPause() {
        ChatController.getInstance().removeListener(eventListener);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the Timer thread and drops any pending SearchTask, so no query is sent after the
        // fragment is destroyed.
        searchTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SEARCH_QUERY_KEY, searchQuery);
    }

    // </editor-fold desc="View LifeCycle">

    void setSearchQuery(@NonNull String query) {
        // Called from SearchTask.run on the Timer thread, not the main thread.
        this.searchQuery = query;
    }

    private void runSearch(@NonNull String query) {
        // User-driven path: the field already holds the query, so search must not set it again.
        search(query, true);
    }

    private void search(@NonNull String query, boolean isButton) {
        // Debounce: drop the pending task so only the newest query is sent.
        if (searchTask != null) {
            searchTask.cancel();
            searchTask = null;
        }
        searchTask = new SearchTask(this, query);
        searchTimer.schedule(searchTask, DEBOUNCE_DELAY_MS);
        // Programmatic searches (from onResume) push the query into the field so it shows what is
        // being searched.
        if (!isButton) {
            searchEditText.setText(query);
        }
        // Refreshes the hint right away from the query itself; a suggestion arriving through
        // SearchEventListener later calls updateSuggestion again.
        updateSuggestion(query);
    }

    void showProgress() {
        // The progress ring takes the place of the field's start icon while a search is pending;
        // hideProgress swaps them back.
        searchLayout.setStartIconVisible(false);
        progressIndicator.setVisibility(View.VISIBLE);
    }

    void hideProgress() {
        progressIndicator.setVisibility(View.GONE);
        searchLayout.setStartIconVisible(true);
    }

    /**
     * Shows the suggestion as a hint that completes what is typed: the field text is kept as it
     * is, and only the part of suggestedQuery beyond the field text's length is appended.
     */
    void updateSuggestion(@Nullable String suggestedQuery) {
        @IntRange(from = 0) int suggestionTextLength = suggestedQuery == null ? 0 : suggestedQuery.length();
        Editable field = searchEditText.getText();
        @NonNull String text = field != null ? field.toString() : "";
        @IntRange(from = 0) int textLength = text.length();
        // A null or one-character suggestion hides the hint entirely.
        if (suggestionTextLength < 2) {
            suggestionView.setHint("");
            suggestionView.setVisibility(View.GONE);
        } else {
            @NonNull String suggestiontext = text;
            // Example: field "pay" and suggestion "payment" give "pay" + "ment" = "payment"; the
            // typed part keeps its case, so "PAY" gives "PAYment". If the suggestion is not longer
            // than the text, the hint is just the text.
            if (suggestionTextLength > textLength) {
                suggestiontext = new StringBuilder(text).append(
                        suggestedQuery.substring(textLength)
                ).toString();
            }
            suggestionView.setHint(suggestiontext);
            suggestionView.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {
        // Handle query changes
        searchEditText.addTextChangedListener(new TextWatcher() {

            // Both strings are set by the earlier callbacks of the same edit before
            // afterTextChanged reads them.
            @NonNull
            private String currentText;

            @NonNull
            private String beforeText;

            @Override
            public void beforeTextChanged(
                    CharSequence originalText,
                    @IntRange(from = 0) int start,
                    @IntRange(from = 0) int count,
                    @IntRange(from = 0) int after
            ) {
                beforeText = originalText.toString();
            }

            @Override
            public void onTextChanged(
                    CharSequence originalText,
                    @IntRange(from = 0) int start,
                    @IntRange(from = 0) int before,
                    @IntRange(from = 0) int count
            ) {
                currentText = originalText.toString();
            }

            @Override
            public void afterTextChanged(Editable text1) {
                // Edits that leave the text as it was are ignored, and so is text equal to the
                // query already handed over.
                boolean hasTextChanged = !currentText.equals(beforeText);
                if (hasTextChanged && !currentText.equals(searchQuery)) {
                    runSearch(text1.toString());
                }
            }
        });
        // Handle submission with on-keyboard "search" button
        searchEditText.setOnEditorActionListener(this::onEditorSearch);
        // Handle submission with physical enter key
        searchEditText.setOnKeyListener(this::onViewKey);
    }

    /**
     * Entry point for EditorActionListener.
     */
    public static boolean handleEditorAction(HelpdeskSearchFragment fragment, TextView view, int actionId, KeyEvent keyEvent) {
        // Returns true only for IME_ACTION_SEARCH, as onEditorSearch does.
        return fragment.onEditorSearch(view, actionId, keyEvent);
    }

    private boolean onEditorSearch(TextView view, int actionId, KeyEvent keyEvent) {
        // Only the search action is consumed; other actions return false so their default handling
        // continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Editable field = searchEditText.getText();
            runSearch(field != null ? field.toString() : "");
            return true;
        }
        return false;
    }

    boolean onViewKey(View view, int code, KeyEvent event) {
        // Fires on key down only, so one Enter press searches once rather than again on key up.
        if (ViewUtils.isFocused(view) &&
                event != null &&
                code == KeyEvent.KEYCODE_ENTER &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            Editable field = searchEditText.getText();
            runSearch(field != null ? field.toString() : "");
        }
        // Always returns false so the Enter key still gets its default handling after the search
        // starts.
        return false;
    }

    // <editor-fold desc="Theme">

    void applyTheme(@NonNull Context context) {
        ThemeColor themeColor = ThemeColor.getThemeColor();
        @ColorInt int regular = themeColor.getRegular(context);
        @ColorInt int shade100 = themeColor.getShade100(context);
        // This method also runs when SearchEventListener receives a settings event, so each call
        // overwrites the colors and hint set by the previous one.
        resultsView.setEdgeEffectFactory(new ThemedEdgeEffectFactory(context));
        progressIndicator.setIndicatorColor(regular);
        // Set the track color to 20% opacity to the regular color
        int mutedColor = ColorUtils.withAlpha(regular, 0.20f);
        progressIndicator.setTrackColor(mutedColor);
        searchEditText.setHighlightColor(shade100);
        ViewTinter.tint(searchEditText, regular);
        ViewTinter.tint(searchLayout, regular);
        // The hint comes from ChatTextResolver, replacing any hint set in the layout.
        String fieldLabel = ChatTextResolver.getSearchFormFieldText(context);
        searchEditText.setHint(fieldLabel);
    }

    // </editor-fold desc="Theme">

    // <editor-fold desc="Article Listener Implementation">

    @Override
    public void onArticleSelected(@NonNull Article article) {
        @Nullable Fragment parent = getParentFragment();
        // Only a parent HelpdeskFragment can show an article; under any other parent the selection
        // is ignored.
        if (parent instanceof HelpdeskFragment) {
            ((HelpdeskFragment) parent).showArticle(article);
        }
    }

    // </editor-fold desc="Article Listener Implementation">

    // Views and adapter used by SearchEventListener to render results
    RecyclerView getResultsView() {
        return resultsView;
    }

    MaterialTextView getNoResultsView() {
        return noResultsView;
    }

    ArticleAdapter getAdapter() {
        return adapter;
    }
}
