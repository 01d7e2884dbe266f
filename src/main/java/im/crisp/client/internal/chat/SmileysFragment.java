/*
 * Shows the smiley picker as a centred flexbox grid, and every view created after an attach reuses
 * the adapter made at that attach.
 */
package im.crisp.client.internal.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import im.crisp.client.R;
import im.crisp.client.internal.smileys.SmileyAdapter;
import im.crisp.client.internal.state.Smiley;

/**
 * The adapter is built at attach from Smiley.getList(), and the list view each time the
 * view is created.
 */
public final class SmileysFragment extends Fragment {

    /**
     * Null until onAttach runs, and onCreateView relies on it being set by then.
     */
    private SmileyAdapter smileysAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        smileysAdapter = new SmileyAdapter(Smiley.getList());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View smileys = inflater.inflate(R.layout.crisp_sdk_fragment_smileys, container, false);
        RecyclerView recyclerView = smileys.findViewById(R.id.crisp_sdk_smileys_recycler);

        // The cast assumes the inflated layout gives the recycler a FlexboxLayoutManager; any
        // other manager makes it throw, and no manager makes the next call fail with a
        // NullPointerException.
        FlexboxLayoutManager layoutManager = (FlexboxLayoutManager) recyclerView.getLayoutManager();
        int justifyContent = JustifyContent.CENTER;
        // Justification is changed, and a relayout requested, only when it differs, so a layout
        // that already centres its items costs no extra layout pass.
        if (layoutManager.getJustifyContent() != justifyContent) {
            layoutManager.setJustifyContent(justifyContent);
            layoutManager.requestLayout();
        }

        recyclerView.setAdapter(smileysAdapter);
        return smileys;
    }

}
