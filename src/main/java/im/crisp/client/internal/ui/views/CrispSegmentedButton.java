package im.crisp.client.internal.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import java.util.HashSet;
import java.util.Set;

/**
 * A custom segmented control component that displays a row of selectable buttons.
 * <p>
 * This class encapsulates the logic to manage check states and listeners,
 * providing a consistent behavior for grouped toggle options.
 * </p>
 */
public final class CrispSegmentedButton extends LinearLayout implements MaterialButton.OnCheckedChangeListener {

    /**
     * Listener used to receive callbacks when an child Button became checked.
     */
    private OnButtonCheckedListener listener;

    /**
     * Set of child view ids that are eligible for selection.
     */
    private Set<Integer> buttonIds = new HashSet<>();

    /**
     * Currently selected child button id.
     */
    private int checkedButtonId = View.NO_ID;

    /**
     * Creates a segmented button container.
     *
     * @param context host context
     */
    public CrispSegmentedButton(Context context) {
        super(context);
    }

    /**
     * Creates a segmented button container.
     *
     * @param context host context
     * @param attrs XML attributes
     */
    public CrispSegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a segmented button container.
     *
     * @param context host context
     * @param attrs XML attributes
     * @param defStyleAttr default style attribute
     */
    public CrispSegmentedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates a segmented button container.
     *
     * @param context host context
     * @param attrs XML attributes
     * @param defStyleAttr default style attribute
     * @param defStyleRes default style resource
     */
    public CrispSegmentedButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the child button at the provided index.
     *
     * @param index child index
     * @return child button instance
     */
    private MaterialButton getButtonAt(int index) {
        // The cast holds because addView only lets MaterialButton children into the layout.
        return (MaterialButton) getChildAt(index);
    }

    /**
     * Updates disabled and checked states for a specific child button.
     *
     * @param childId target child id
     * @param disable whether the child should be disabled
     */
    private void setButtonChecked(int childId, boolean disable) {
        // Child ids must be unique. findViewById returns the first match, so a duplicate id would
        // update only one button.
        View child = findViewById(childId);

        if (child instanceof MaterialButton) {
            MaterialButton button = (MaterialButton) child;

            // The selected button is checked and disabled so a tap cannot toggle it off. Every
            // other button is re-enabled and unchecked.
            if (disable) {
                button.setChecked(true);
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
                button.setChecked(false);
            }
        }
    }

    /**
     * Notifies listener that a button is checked.
     *
     * @param buttonId the ID of the checked button
     */
    private void notifyListener(int buttonId) {
        if (listener != null) {
            listener.onButtonChecked(buttonId);
        }
    }

    /**
     * Checks the provided button and unchecks all sibling buttons.
     *
     * @param buttonId target button id
     */
    private void checkButton(int buttonId) {
        // Stored before the loop, so getCheckedButtonId already reports the new selection while
        // child states are updated.
        checkedButtonId = buttonId;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            MaterialButton btn = getButtonAt(i);
            int id = btn.getId();
            setButtonChecked(id, id == buttonId);
        }
    }

    /**
     * Programmatically selects the provided view.
     *
     * @param buttonId target button id
     */
    public void selectButton(int buttonId) {
        // Programmatic selection never notifies the listener. It does nothing for an id not added
        // through addView, or for the id already selected.
        selectButtonIfAllowed(buttonId, true);
    }

    /**
     * Adds a child view to the originating segmented group and initializes its checked state.
     * Children that are not a {@link MaterialButton} are ignored.
     *
     * @param child child view being added
     * @param index index where the child is inserted
     * @param params layout parameters assigned to the child
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children that are not a MaterialButton are dropped silently and never reach the layout.
        if (!(child instanceof MaterialButton)) return;

        super.addView(child, index, params);

        MaterialButton button = (MaterialButton) child;
        int buttonId = button.getId();

        // Track into a registry the given ID as a part of the group
        buttonIds.add(buttonId);

        // Register this new added child as Checkable
        button.addOnCheckedChangeListener(this);

        // Allow checking the given child if annotated as checked
        boolean isChecked = button.isChecked();
        // A button added already checked becomes the selection and unchecks the others. An
        // unchecked one leaves the current selection as it is.
        selectButtonIfAllowed(buttonId, isChecked);
    }

    /**
     * Returns the view ID of the currently selected child view.
     *
     * @return selected view ID or {@link View#NO_ID} when none is selected
     */
    public int getCheckedButtonId() {
        return checkedButtonId;
    }

    /**
     * Processes a child view checked-state change and updates grouped selection behaviour.
     *
     * @param button checked button
     * @param isChecked true when the child transitions into a checked state
     */
    @Override
    public void onCheckedChanged(MaterialButton button, boolean isChecked) {
        int buttonId = button.getId();

        // Only transitions to checked are handled; transitions to unchecked are ignored.
        if (isChecked) {
            setButtonChecked(buttonId, true);
            checkButton(buttonId);
            // The listener runs after every child is updated, so getCheckedButtonId returns
            // buttonId inside the callback.
            notifyListener(buttonId);
        }
    }

    /**
     * Removes a child from the group.
     *
     * @param child removed view
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);

        if (!(child instanceof MaterialButton)) return;

        // Only ids registered by addView are unregistered here.
        if (buttonIds.remove(child.getId())) {
            ((MaterialButton) child).removeOnCheckedChangeListener(this);
            // A removed selection leaves the group with none.
            if (child.getId() == checkedButtonId) {
                checkedButtonId = View.NO_ID;
            }
        }
    }

    /**
     * Sets a listener to be notified when a button in the group is checked.
     *
     * @param listener The listener to be notified
     */
    public void setOnButtonCheckedListener(OnButtonCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the given child if it is registered and allowed by its checked state.
     *
     * @param buttonId target button id
     * @param isChecked checked state annotation
     */
    private void selectButtonIfAllowed(int buttonId, boolean isChecked) {
        // All three conditions are needed. A button that is not checked, an unknown id, or the
        // current selection leaves the state untouched.
        if (isChecked && buttonIds.contains(buttonId) && buttonId != checkedButtonId) {
            checkButton(buttonId);
        }
    }

    /**
     * Interface definition for a callback to be invoked when a button in a CrispSegmentedButton is checked.
     */
    public interface OnButtonCheckedListener {

        /**
         * Called when a button is checked.
         *
         * @param buttonId The ID of the checked button
         */
        void onButtonChecked(int buttonId);
    }
}
