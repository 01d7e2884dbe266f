/*
 * A ViewPager whose swiping follows its enabled state: when it is disabled, it neither intercepts
 * nor consumes touch events. Only touch handling is gated here, so page changes made in code are
 * not affected by this class.
 */
package im.crisp.client.internal.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LockableViewPager extends androidx.viewpager.widget.ViewPager {
  public LockableViewPager(@NonNull Context context) {
    super(context);
  }

  public LockableViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
    // If the pager is disabled it returns false, so touches go on to the children instead of
    // starting a page drag.
    return isEnabled() && super.onInterceptTouchEvent(ev);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(@NonNull MotionEvent ev) {
    // If the pager is disabled it reports touches as unhandled, so swipes that reach it do not
    // move pages.
    return isEnabled() && super.onTouchEvent(ev);
  }
}
