/*
 * Provides one of the two children used by ContainerTransition: a horizontal scale that opens a
 * view from zero width or collapses it to zero. The pivot sits on the view's end edge, and the
 * view's original X scale is restored once the animation ends.
 */
package im.crisp.client.internal.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.transition.VisibilityAnimatorProvider;

import im.crisp.client.internal.util.DensityUtils;

final class ScaleAnimation implements VisibilityAnimatorProvider {

  private static Animator createScaleAnimator(@NonNull final View view, float start, float end) {
    // In RTL the pivot is the left edge (0), otherwise the right edge (the width), so the view
    // grows out of or shrinks toward its trailing side; before layout the width is 0.
    view.setPivotX(DensityUtils.isRtl(view.getContext()) ? 0 : (float) view.getWidth());
    // The start and end factors are multiplied by the current scale, so a view already at scaleX
    // 0.8 appears by animating from 0 to 0.8.
    final float scaleX = view.getScaleX();
    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
        view,
        PropertyValuesHolder.ofFloat(View.SCALE_X, scaleX * start, scaleX * end)
    );
    anim.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // Resetting to the captured scale on end keeps a view that has just disappeared from
            // staying at scaleX 0 if it is shown again later; the pivot is not reset.
            view.setScaleX(scaleX);
          }
        });
    return anim;
  }

  @Nullable
  @Override
  public Animator createAppear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
    return createScaleAnimator(view, 0F, 1F);
  }

  @Nullable
  @Override
  public Animator createDisappear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
    return createScaleAnimator(view, 1F, 0F);
  }
}
