/*
 * Wires GuideActivity's views for Butter Knife. It looks up the image and text views by id into
 * the activity's fields and routes guide button clicks to onClickGuideButton through a debouncing
 * listener. unbind reverses all of this once.
 */
package com.cs.commerce.musicmaker.module.guide.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  private View guideButton;

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has another type, so
    // the layout must contain both views.
    target.mGuideImageView = Utils.findRequiredViewAsType(source, R.id.guide_imageview, "field 'mGuideImageView'", ImageView.class);
    target.mGuideTextView = Utils.findRequiredViewAsType(source, R.id.guide_text, "field 'mGuideTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guide_button, "method 'onClickGuideButton'");
    guideButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGuideButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuideImageView = null;
    target.mGuideTextView = null;

    // Removing the listener drops the button's reference back to the activity.
    guideButton.setOnClickListener(null);
    guideButton = null;
  }
}
