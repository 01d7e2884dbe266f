/*
 * Fragment with a search field that queries GIFs through the chat controller and shows them in a
 * centred flexbox grid. Each text change, search action or Enter key press cancels any pending
 * search task and schedules a new one on a shared Timer after a short delay, so a burst of quick
 * edits produces a single search. Replies come back through a GifSearchEventListener, which is
 * registered only between onResume and onPause and fills the adapter and the no-results view. The
 * resultsShown flag lets onResume skip searching again once results are displayed. onDetach
 * releases the adapter and cancels the timer.
 */
package im.crisp.client.internal.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import im.crisp.client.R;
import im.crisp.client.internal.gif.GifAdapter;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.theme.ViewTinter;

import java.util.Timer;
import java.util.TimerTask;

public final class GifSearchFragment extends Fragment {

    private static final String EMPTY_QUERY = "";

    /**
     * Debounce delay: an edit made within 100 ms of the previous one cancels the earlier search
     * before it runs.
     */
    private static final int SEARCH_DELAY_MS = 100;

    /**
     * Runs every search on one background thread; once onDetach cancels it, a Timer cannot
     * schedule tasks again.
     */
    private final Timer timer = new Timer();

    /**
     * Created in onAttach and set to null in onDetach; the listener checks for null before
     * delivering results.
     */
    private GifAdapter adapter;

    private TextInputLayout searchLayout;

    private TextInputEditText searchInput;

    private RecyclerView gifsRecycler;

    private TextView noResultsView;

    /**
     * Holds the latest field text; the task reads this field when it fires, not when it is
     * scheduled, so it searches the text current at that moment.
     */
    private String query = EMPTY_QUERY;

    private TimerTask searchTask;

    /**
     * Set to false whenever a search is scheduled and to true when results are delivered; onResume
     * schedules a search only while it is false.
     */
    private boolean resultsShown;

    /**
     * One instance for the fragment's whole life, so the same object is added in onResume and
     * removed in onPause.
     */
    private final ChatController.EventListener eventListener = new GifSearchEventListener(this);

    public static void clearInput(GifSearchFragment fragment) {
        fragment.clearSearchText();
    }

    public static GifAdapter getAdapter(GifSearchFragment fragment) {
        return fragment.adapter;
    }

    public static TextView getNoResultsView(GifSearchFragment fragment) {
        return fragment.noResultsView;
    }

    public static RecyclerView getGifsRecycler(GifSearchFragment fragment) {
        return fragment.gifsRecycler;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setResultsShown(GifSearchFragment fragment, boolean resultsShown) {
        fragment.resultsShown = resultsShown;
        return resultsShown;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        adapter = new GifAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.crisp_sdk_fragment_gifs, container, false);
        searchLayout = root.findViewById(R.id.crisp_sdk_gifs_search_layout);
        searchInput = root.findViewById(R.id.crisp_sdk_gifs_search_edittext);
        noResultsView = root.findViewById(R.id.crisp_sdk_gifs_noresults);
        gifsRecycler = root.findViewById(R.id.crisp_sdk_gifs_recycler);

        // Relies on the inflated layout having already given the recycler a FlexboxLayoutManager;
        // any other manager fails this cast.
        final FlexboxLayoutManager layoutManager = (FlexboxLayoutManager) gifsRecycler.getLayoutManager();

        // Centres the layout manager's content, relaying out only when it changed
        if (layoutManager.getJustifyContent() != JustifyContent.CENTER) {
            layoutManager.setJustifyContent(JustifyContent.CENTER);
            layoutManager.requestLayout();
        }

        gifsRecycler.setAdapter(adapter);

        applyTheme();

        setupListeners();

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (gifsRecycler != null) {
            gifsRecycler.setAdapter(null);
        }
        adapter = null;
        // Cancelling drops any pending search task and ends the timer's thread.
        timer.cancel();
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops results from reaching the views while the
        // fragment is paused.
        ChatController.getInstance().removeListener(eventListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatController.getInstance().addListener(eventListener);
        // Searches again with the current query when the last results never arrived; for example,
        // on first display the flag is false and the empty query is searched.
        if (!resultsShown) {
            restartSearchTimer();
        }
    }

    private void clearSearchText() {
        searchInput.setText(EMPTY_QUERY);
    }

    private void restartSearchTimer() {
        // Cleared first so that a resume before the new results arrive searches again.
        resultsShown = false;
        if (searchTask != null) {
            // Cancelling only stops a task that has not yet run; a search that already fired still
            // delivers its results.
            searchTask.cancel();
            searchTask = null;
        }
        searchTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread, not on the main thread.
                ChatController.getInstance().searchGifs(query);
            }
        };
        timer.schedule(searchTask, SEARCH_DELAY_MS);
    }

    @SuppressWarnings("deprecation")
    private void applyTheme() {
        Context context = requireContext();

        ChatText.ThemeColor themeColor = ChatText.ThemeColor.getThemeColor();
        int regular = themeColor.getRegular(context);
        int shade100 = themeColor.getShade100(context);

        ViewTinter.tint(searchLayout, regular);
        ViewTinter.tint(searchInput, regular);
        searchInput.setHighlightColor(shade100);
        searchInput.setHintTextColor(getResources().getColor(R.color.crisp_sdk_textfield_placeholder));
        searchInput.setHint(ChatText.ChatTextResolver.gifsSearchHint(context));

        noResultsView.setText(ChatText.ChatTextResolver.gifsNoResults(context));
    }

    private void setupListeners() {
        searchLayout.setStartIconOnClickListener(this::onClearClicked);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Replace current query and restart search timer for debounce
                final int oldLength = query.length();
                query = s.toString();
                final int newLength = query.length();
                restartSearchTimer();
                // Update icon as soon as possible (no debounce)
                updateStartIcon(oldLength, newLength);
            }
        });
        searchInput.setOnEditorActionListener(this::onEditorAction);
        searchInput.setOnKeyListener(this::onKeyPressed);
    }

    /**
     * Static wrapper around onClearClicked for callers outside this class.
     */
    public static void handleClear(GifSearchFragment fragment, View view) {
        fragment.onClearClicked(view);
    }

    private void onClearClicked(View view) {
        clearSearchText();
    }

    /**
     * Entry point for EditorActionListener.
     */
    public static boolean handleEditorAction(GifSearchFragment fragment, TextView view, int actionId, KeyEvent event) {
        return fragment.onEditorAction(view, actionId, event);
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean consumed = false;
        // Only the search action is consumed; any other IME action returns false and falls through
        // to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            restartSearchTimer();
            consumed = true;
        }
        return consumed;
    }

    boolean onKeyPressed(View view, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Only the key-down half of Enter starts a search, so one press searches once; a null
        // event is ignored.
        if (event != null && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            restartSearchTimer();
            consumed = true;
        }
        return consumed;
    }

    private void updateStartIcon(int oldLength, int newLength) {
        // Update leading icon, depending on whether there is text or not
        if (oldLength != newLength) {
            final Resources res = getResources();
            final Drawable icon;
            if (newLength > 0) {
                icon = res.getDrawable(R.drawable.crisp_sdk_textfield_starticon_clear, null);
            } else {
                icon = res.getDrawable(R.drawable.crisp_sdk_textfield_starticon_search_gif, null);
            }
            // This start icon is also the button wired to onClearClicked, so clicking it empties
            // the field whichever icon is showing.
            searchLayout.setStartIconDrawable(icon);
        }
    }
}
