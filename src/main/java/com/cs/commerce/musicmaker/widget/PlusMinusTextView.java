/*
 * Shows a value between minus and plus buttons from an inflated layout. Holding a button steps the
 * value by 0.1: the first step comes 300 ms after the press, then one every 300 ms, and one every
 * 200 ms once the button has been held over one second. Each step is clamped and reported to the
 * value listener, while the shown text changes only through setText. onTouch, the posted
 * UpdateRunnable and updateUI pass the step direction, press time and touch flag to each other
 * through fields.
 */
package com.cs.commerce.musicmaker.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.util.FormatUtil;
import com.cs.commerce.musicmaker.util.NumberUtil;

import java.lang.ref.WeakReference;

public class PlusMinusTextView extends FrameLayout implements View.OnTouchListener {


    private static final int STATES_MINUS = 1;
    private static final int STATES_PLUS = 2;
    private TextView mTextView;
    private UpdateRunnable mUpdateRunnable;
    private double mCurrentValue;
    private ImageButton mMinus;
    private ImageButton mPlus;
    /**
     * Stays 0 until the first press; until then getNextValue returns 0, which updateUI clamps into
     * range.
     */
    private int states;
    private OnValueChangedListener onValueChangedListener;
    private boolean mIsTouch;
    /**
     * Both bounds start at 0, so until they are set every step ends at 0.
     */
    private double mMaxValue;
    private double mMinValue;
    private long mStartDownTime;
    private static final int UPDATE_DURATION_SLOW = 300;
    private static final int UPDATE_DURATION_FAST = 200;
    private static final int DURATION_CHANGE_TO_FAST_MODE = 1000;
    private OnUpListener onUpListener;

    public PlusMinusTextView(@NonNull Context context) {
        this(context, null);
        onFinishInflate();
    }

    public PlusMinusTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlusMinusTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.plus_minus_textview, this);
        mUpdateRunnable = new UpdateRunnable(this);
    }


    /**
     * Holds the view weakly so that a runnable still queued on the view's handler does not keep
     * the view reachable.
     */
    static class UpdateRunnable implements Runnable {
        private WeakReference<PlusMinusTextView> viewRef;

        public UpdateRunnable(PlusMinusTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            PlusMinusTextView instance = viewRef.get();
            if (instance != null) {
                instance.updateUI();
            }
        }
    }


    /**
     * Runs when this view is itself inflated from XML; a view created in code with the one-argument
     * constructor has it called there, so its buttons are found too.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain these three ids; if a button is missing, setOnTouchListener is
        // called on null and throws.
        mMinus = (ImageButton) findViewById(R.id.pmtv_minus);
        mPlus = (ImageButton) findViewById(R.id.pmtv_plus);
        mTextView = (TextView) findViewById(R.id.pmtv_tv);
        mMinus.setOnTouchListener(this);
        mPlus.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsTouch = true;
                mStartDownTime = System.currentTimeMillis();
                if (v.equals(mPlus)) {
                    states = STATES_PLUS;
                } else {
                    states = STATES_MINUS;
                }
                // A quick tap still steps once: the post is not removed on release, so updateUI
                // runs 300 ms later and only then sees mIsTouch false and stops.
                postDelayed(mUpdateRunnable, UPDATE_DURATION_SLOW);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouch = false;
                if (onUpListener != null) {
                    onUpListener.onUp(this);
                }
                break;

            default:
                break;
        }
        // Returning false leaves the event to the button, so its pressed state and clicks still
        // work.
        return false;
    }

    public void updateUI() {
        double nextValue = getNextValue();
        // Clamping runs in order: floor at 0, then min, then max. Max therefore wins when min
        // exceeds it, and a negative min has no effect; with min -5, a next value of -1 becomes 0.
        if (nextValue < 0) {
            nextValue = 0;
        }
        if (nextValue <= mMinValue) {
            nextValue = mMinValue;
        }
        if (nextValue >= mMaxValue) {
            nextValue = mMaxValue;
        }
        mCurrentValue = nextValue;
        if (onValueChangedListener != null) {
            onValueChangedListener.onValueChanged(this, mCurrentValue);
        }
        // The chain reposts only while a finger is down; if the button has been held 1.2 s, the
        // next delay is 200 ms.
        if (mIsTouch) {
            long currentTimeMillis = System.currentTimeMillis() - mStartDownTime;
            //一秒后调为快速更新
            long delayMillis = currentTimeMillis > DURATION_CHANGE_TO_FAST_MODE ? UPDATE_DURATION_FAST : UPDATE_DURATION_SLOW;
            postDelayed(mUpdateRunnable, delayMillis);
        }
    }

    private double getNextValue() {
        double value = 0;
        switch (states) {
            case STATES_MINUS:
                // Steps are plain double sums with no rounding, so one plus step from 0.2 gives
                // 0.30000000000000004.
                value = mCurrentValue - 0.1;
                break;
            case STATES_PLUS:
                value = mCurrentValue + 0.1;
                break;

            default:
                break;
        }
        return value;
    }


    public void setOnUpListener(OnUpListener onUpListener) {
        this.onUpListener = onUpListener;
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    public void setText(double time) {
        // The stored value goes through NumberUtil.round for one place, but the text formats the
        // raw time, and the value listener is not told.
        mCurrentValue = NumberUtil.round(time, 1);
        mTextView.setText(FormatUtil.formatSeconds(time));
    }

    public void setMaxValue(double maxValue) {
        this.mMaxValue = maxValue;
    }

    public void setMinValue(double minValue) {
        this.mMinValue = minValue;
    }

    public void setLeftEnable(boolean isEnable) {
        mMinus.setEnabled(isEnable);
    }

    public void setRightEnable(boolean isEnable) {
        mPlus.setEnabled(isEnable);
    }

    public interface OnValueChangedListener {

        void onValueChanged(View view, double value);
    }

    public interface OnUpListener {
        void onUp(View view);
    }
}
