/*
 * Builds the enter and exit animation for a container as a fade and a horizontal scale that run
 * together. When a view appears or disappears, createAnimator asks both providers for a child
 * animator and keeps the non-null ones. It then sets this transition's own duration and
 * interpolator from theme attributes. Finally it adds a zero-range padding animator so the set
 * lasts as long as its longest child. The duration and interpolator are fields of the transition
 * itself, so each appear or disappear call overwrites the timing left by the previous one.
 */
package im.crisp.client.internal.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.TransitionValues;
import androidx.transition.Visibility;

import com.google.android.material.R;
import com.google.android.material.motion.MotionUtils;
import com.google.android.material.transition.FadeProvider;
import com.google.android.material.transition.VisibilityAnimatorProvider;

import java.util.ArrayList;
import java.util.List;

public final class ContainerTransition extends Visibility {

  @NonNull
  private final FadeProvider fade;
  @NonNull
  private final ScaleAnimation scale;

  public ContainerTransition() {
    super();
    this.fade = new FadeProvider();
    // The incoming fade finishes at 30% of the transition's progress, so the view is fully opaque
    // well before the scale ends.
    this.fade.setIncomingEndThreshold(0.3F);
    this.scale = new ScaleAnimation();
  }

  @AttrRes
  private int getDurationAttr(boolean appearing) {
    // Appearing uses the longer medium token and disappearing the shorter one, so exits are
    // quicker than entrances.
    return appearing ? R.attr.motionDurationMedium4 : R.attr.motionDurationShort3;
  }

  @AttrRes
  private int getEasingAttr(boolean appearing) {
    // Entrances decelerate into place and exits accelerate away.
    return appearing ? R.attr.motionEasingEmphasizedDecelerateInterpolator :
        R.attr.motionEasingEmphasizedAccelerateInterpolator;
  }

  @Override
  public Animator onAppear(
      @NonNull ViewGroup sceneRoot,
      @NonNull View view,
      @Nullable TransitionValues startValues,
      @Nullable TransitionValues endValues
  ) {
    return createAnimator(sceneRoot, view, true);
  }

  @Override
  public Animator onDisappear(
      @NonNull ViewGroup sceneRoot,
      @NonNull View view,
      @Nullable TransitionValues startValues,
      @Nullable TransitionValues endValues
  ) {
    return createAnimator(sceneRoot, view, false);
  }

  @NonNull
  private Animator createAnimator(@NonNull ViewGroup sceneRoot, @NonNull View view, boolean appearing) {
    // The order is fixed: children are built first, then timing is applied to the transition, then
    // the padded set is assembled.
    AnimatorSet set = new AnimatorSet();
    ArrayList<Animator> animators = new ArrayList<>();
    addChildAnimator(animators, fade, sceneRoot, view, appearing);
    addChildAnimator(animators, scale, sceneRoot, view, appearing);
    applyTiming(sceneRoot.getContext(), appearing);
    playTogetherWithPadding(set, animators);
    return set;
  }

  private void applyTiming(@NonNull Context context, boolean appearing) {
    // When the theme does not define the duration attribute, a 400 ms fallback is used.
    setDuration(
        MotionUtils.resolveThemeDuration(
            context,
            getDurationAttr(appearing),
            400
        )
    );
    // When the theme does not define the easing attribute, a linear interpolator is used.
    setInterpolator(
        MotionUtils.resolveThemeInterpolator(
            context,
            getEasingAttr(appearing),
            new LinearInterpolator()
        )
    );
  }

  private static void addChildAnimator(
      @NonNull List<Animator> animators,
      @NonNull VisibilityAnimatorProvider visibilityAnimation,
      @NonNull ViewGroup sceneRoot,
      @NonNull View view,
      boolean appearing
  ) {
    Animator animator = appearing
        ? visibilityAnimation.createAppear(sceneRoot, view)
        : visibilityAnimation.createDisappear(sceneRoot, view);
    // A provider may return null when it has nothing to animate; such results are skipped instead
    // of being put into the set.
    if (animator != null) {
      animators.add(animator);
    }
  }

  private static void playTogetherWithPadding(@NonNull AnimatorSet set, @NonNull List<Animator> animators) {
    int size = animators.size();
    // maxEnd starts at 0, so with no child animators the padding animator gets a zero duration.
    long maxEnd = 0;
    for (int i = 0; i < size; i++) {
      Animator animator = animators.get(i);
      // Each child ends at its start delay plus its duration; for example, a child with a 50 ms
      // delay and 300 ms duration ends at 350.
      long end = animator.getStartDelay() + animator.getDuration();
      maxEnd = Math.max(maxEnd, end);
    }

    // Use a dummy animator to forcefully set transition duration as the longest duration of all
    // child animators
    Animator dummyAnimator = ValueAnimator.ofInt(0, 0);
    // For children ending at 350 ms and 300 ms, the padding animator runs 0 to 0 over 350 ms and
    // only holds the set open.
    dummyAnimator.setDuration(maxEnd);
    // The padding animator goes in at index 0, ahead of the real animators, and playTogether
    // starts all of them at once.
    animators.add(0, dummyAnimator);

    set.playTogether(animators);
  }
}
