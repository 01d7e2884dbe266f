/*
 * Fades the typing dots' alpha between 1 and 0.2 in an endless loop. The animator is built once
 * per holder, and startAnimation and stopAnimation are its only controls.
 */
package im.crisp.client.internal.messages;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;

import im.crisp.client.R;

/**
 * The operator typing row. Its dots pulse only while the row is on screen.
 */
final class TypingViewHolder extends MessageViewHolder {

    private final ObjectAnimator pulse;

    public TypingViewHolder(@NonNull View view) {
        super(view);
        View dots = view.findViewById(R.id.crisp_sdk_typing_dots);
        pulse = ObjectAnimator.ofFloat(dots, View.ALPHA, 1f, 0.2f);
        pulse.setDuration(600);
        // REVERSE with INFINITE repeats runs each 600 ms pass 1 to 0.2, then 0.2 to 1, so a full
        // pulse takes 1200 ms.
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void startAnimation() {
        pulse.start();
    }

    public void stopAnimation() {
        // Cancel leaves the dots at their current alpha, and a later start runs again from 1.
        pulse.cancel();
    }
}
