/*
 * Lets a listener hear each ACTION_UP that passes this layout's intercept step, without changing
 * where touches go, since it always returns the superclass's answer.
 */
package com.cs.commerce.musicmaker.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptTouchFrame extends FrameLayout {
  private TouchListener listener;

  public InterceptTouchFrame(@NonNull Context context) {
    super(context);
  }

  public InterceptTouchFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public InterceptTouchFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // getAction is compared whole, so a secondary pointer's release is not reported. The framework
    // also skips this step when no child took the gesture or a child has disallowed intercepting.
    if(ev.getAction() == MotionEvent.ACTION_UP){
      if(listener != null)
        listener.onTouchUp();
    }
    return super.onInterceptTouchEvent(ev);
  }

  public void setOnInterceptListener(TouchListener listener){
    this.listener = listener;
  }

  public interface  TouchListener{
    void onTouchUp();
  }
}
