/*
 * Routes button clicks from an actions dialog to one of seventeen static handlers on
 * ActionsDialogFragment, chosen by an integer fixed at construction. One class serves every
 * button: each button gets its own instance holding the fragment and its slot number, and onClick
 * passes both the fragment and the clicked view on.
 */
package im.crisp.client.internal.ui.fragment.dialog;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Slot number: 0 selects the first handler and 15 the sixteenth; any other value selects the
     * seventeenth.
     */
    public final int action;
    /**
     * Fragment handed to whichever handler is chosen; it is not null-checked here.
     */
    public final ActionsDialogFragment target;

    public ClickDispatcher(ActionsDialogFragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // The handler is the slot plus one, e.g. action 4 calls onFifthButtonClick; values outside
        // 0 to 15, including negatives, reach default.
        switch (this.action) {
            case 0:
                ActionsDialogFragment.onFirstButtonClick(target, view);
                break;
            case 1:
                ActionsDialogFragment.onSecondButtonClick(target, view);
                break;
            case 2:
                ActionsDialogFragment.onThirdButtonClick(target, view);
                break;
            case 3:
                ActionsDialogFragment.onFourthButtonClick(target, view);
                break;
            case 4:
                ActionsDialogFragment.onFifthButtonClick(target, view);
                break;
            case 5:
                ActionsDialogFragment.onSixthButtonClick(target, view);
                break;
            case 6:
                ActionsDialogFragment.onSeventhButtonClick(target, view);
                break;
            case 7:
                ActionsDialogFragment.onEighthButtonClick(target, view);
                break;
            case 8:
                ActionsDialogFragment.onNinthButtonClick(target, view);
                break;
            case 9:
                ActionsDialogFragment.onTenthButtonClick(target, view);
                break;
            case 10:
                ActionsDialogFragment.onEleventhButtonClick(target, view);
                break;
            case 11:
                ActionsDialogFragment.onTwelfthButtonClick(target, view);
                break;
            case 12:
                ActionsDialogFragment.onThirteenthButtonClick(target, view);
                break;
            case 13:
                ActionsDialogFragment.onFourteenthButtonClick(target, view);
                break;
            case 14:
                ActionsDialogFragment.onFifteenthButtonClick(target, view);
                break;
            case 15:
                ActionsDialogFragment.onSixteenthButtonClick(target, view);
                break;
            // Catches 16 and every unlisted value, so a wrong slot number still invokes the
            // seventeenth handler instead of doing nothing.
            default:
                ActionsDialogFragment.onSeventeenthButtonClick(target, view);
                break;
        }
    }
}
