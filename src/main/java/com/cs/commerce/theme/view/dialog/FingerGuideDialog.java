/*
 * Shows a guide dialog in which a finger image slides diagonally onto a checkbox, pulses, and then
 * ticks it. show waits for the first layout pass before starting the animation, because the start
 * and end points come from measured view positions. The confirm button reports onConfirmed and any
 * other dismissal reports onDismissed; the clicked flag tells the two apart.
 */
package com.cs.commerce.theme.view.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs.commerce.musicmaker.base.view.dialog.BaseDialog;
import com.cs.commerce.musicmaker.util.DensityUtil;

public class FingerGuideDialog extends BaseDialog {
    private FrameLayout rootLayout;
    private ImageView fingerImage;
    private CheckBox checkBox;
    private LinearLayout contentContainer;

    /**
     * Finger path in pixels, worked out again each time the animation starts.
     */
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    FingerDialogListener listener;
    /**
     * Lets the pulse tell its first frame, where the scale is also 1, apart from its last frame.
     */
    private boolean animationPlayed;
    private boolean clicked;

    public FingerGuideDialog(Context context) {
        super(context);
        initWindow();
    }

    private void initWindow() {
        int layoutID = getContext().getResources().getIdentifier("permission_dialog_float_window", "layout", context.getPackageName());
        int buttonID = getContext().getResources().getIdentifier("tv_ok", "id", context.getPackageName());
        int checkID = getContext().getResources().getIdentifier("cb_click", "id", context.getPackageName());
        int fingerID = getContext().getResources().getIdentifier("iv_finger", "id", context.getPackageName());
        int containerID = getContext().getResources().getIdentifier("ll_content_container", "id", context.getPackageName());
        rootLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(layoutID, null);
        setContentView(rootLayout);
        // clicked is set before the listener runs, so a listener that dismisses the dialog inside
        // onConfirmed does not also receive onDismissed.
        findViewById(buttonID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                if (listener != null)
                    listener.onConfirmed(FingerGuideDialog.this);
            }
        });
        checkBox = (CheckBox) findViewById(checkID);
        fingerImage = (ImageView) findViewById(fingerID);
        contentContainer = (LinearLayout) findViewById(containerID);
    }

    private void applyWindowAnimation() {
        checkBox.setChecked(false);
        animationPlayed = false;
        // The end point puts the finger's centre 24dp into the checkbox and a third of its height
        // below the checkbox top, plus the container's top. The start is 40dp to the left and 20dp
        // lower.
        endX = checkBox.getLeft() + DensityUtil.dpToPx(getContext(), 24) - fingerImage.getWidth() / 2;
        endY = contentContainer.getTop() + checkBox.getTop() + fingerImage.getHeight() / 3;
        startX = endX - DensityUtil.dpToPx(getContext(), 40);
        startY = endY + DensityUtil.dpToPx(getContext(), 20);

        // Outside touches stay disabled until the pulse finishes, then are allowed again.
        setCanceledOnTouchOutside(false);

        final ValueAnimator valueAnimator = ValueAnimator.ofInt(startX, endX);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                fingerImage.setX(value);
                // Y rises half as far as X moves, so the path ends exactly at endY: at density 2,
                // 40dp is 80px and 20dp is 40px, so at value == endX the y is startY - 80 / 2 =
                // endY.
                fingerImage.setY(startY - (value - startX) / 2);

                // The pulse starts once X reaches its end value and scales from the width and
                // height captured at that moment.
                if (value == endX) {
                    final int width = fingerImage.getWidth();
                    final int height = fingerImage.getHeight();

                    ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.2f, 1f);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The first frame also has the value 1f but finds animationPlayed
                            // false, so it only sets the flag. The box is ticked on the last
                            // frame, when the scale is back to 1f.
                            float value = (float) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = fingerImage.getLayoutParams();
                            layoutParams.height = (int) (height * value);
                            layoutParams.width = (int) (width * value);
                            fingerImage.setLayoutParams(layoutParams);

                            // 执行完毕
                            if (animationPlayed && value == 1f) {
                                checkBox.setChecked(true);
                                setCanceledOnTouchOutside(true);
                            } else {
                                animationPlayed = true;
                            }
                        }
                    });
                    animator.setDuration(1000);
                    animator.start();
                }

            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    @Override
    public void show() {
        super.show();
        // The listener removes itself after its first call, because the pulse's setLayoutParams
        // causes new layout passes that would otherwise restart the animation.
        checkBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                applyWindowAnimation();
                checkBox.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void setListener(FingerDialogListener listener) {
        this.listener = listener;
    }

    public interface FingerDialogListener {
        void onConfirmed(FingerGuideDialog dialog);

        void onDismissed(FingerGuideDialog dialog);
    }

    @Override
    public void dismiss() {
        // clicked is cleared so that the next showing starts fresh.
        super.dismiss();
        if (!clicked && listener != null)
            listener.onDismissed(this);
        clicked = false;
    }
}
