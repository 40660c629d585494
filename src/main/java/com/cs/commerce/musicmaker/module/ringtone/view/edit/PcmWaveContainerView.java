/*
 * Hosts the clip-range editor for one audio track: a PcmWaveView of the samples, three PcmLineView
 * markers (selection start, selection end, playback), and a bottom panel with a play button, two
 * 3-second fade check boxes and two plus/minus time fields. initData must run before show(),
 * because show() adds the wave view and reads pixel values that initData takes from it. Each
 * marker keeps an x in container pixels and a time in seconds; the wave view gets x + its scrollX
 * - mHorizontalPadding, and seconds come from that same position via NumberUtil.pxToSec. Drags,
 * field edits and wave scrolls all move the markers through this mapping, and playback is driven
 * through a STOP, PLAYING and PAUSE state machine that reports to the PcmWaveContainerListener.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cs.bd.utils.ToastUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.ringtone.bean.PcmData;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.DensityUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.NumberUtil;
import com.cs.commerce.musicmaker.widget.PlusMinusTextView;

public class PcmWaveContainerView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PcmWaveContainer, PlusMinusTextView.OnUpListener, PlusMinusTextView.OnValueChangedListener {
    /**
     * Player states used by the play-button state machine; mPlayerStatus moves between them in
     * dealWithPlayClick, stop, pauseAudio, rePlayAudio and dealWthFadeInOut.
     */
    private static final int STATUS_STOP = 1;
    private static final int STATUS_PLAYING = 2;
    private static final int STATUS_PAUSE = 3;
    /**
     * Values passed to setActivityStatus; playAudio ignores requests while the status equals
     * ACTIVITY_STATUS_PAUSE.
     */
    public static final int ACTIVITY_STATUS_PAUSE = 2;
    public static final int ACTIVITY_STATUS_RESUME = 1;
    private PcmWaveView mPcmWaveView;
    private ImageView mPlayView;
    /**
     * Volatile, so a status written by one thread is seen by any other thread that reads it, such
     * as through isPlaying().
     */
    private volatile int mPlayerStatus = STATUS_STOP;
    private PcmLineView mSelectStartLine;
    private PcmLineView mSelectEndLine;
    private long mLastClickTime;
    /**
     * Track length, the data duration divided by 1000.0; it caps the end marker and is the max
     * value of both time fields.
     */
    private double mDuration;
    /**
     * End time the wave view reports for its own end line, read once in initData and used to build
     * the end marker.
     */
    private double mEndSec;
    private PcmWaveContainer.PcmWaveContainerListener mListener;
    /**
     * Conversion factor and left inset copied from the wave view in initData; every px-to-seconds
     * and marker-to-wave mapping depends on them, so they must be set before show().
     */
    private int mPxPerSecond;
    private int mHorizontalPadding;
    private float mLastMotionX;
    private boolean mIsMoveSelectStart;
    private boolean mIsMoveSelectEnd;
    /**
     * Starting x for the markers before showLineView moves them to a third and two thirds of the
     * screen; both start and playback equal mHorizontalPadding, i.e. zero seconds.
     */
    private int mDefaultStartPx;
    private int mDefaultPlaybackPx;
    private int mDefaultEndPx;
    private PcmLineView mPlaybackLine;
    private PlusMinusTextView mLeftPMTV;
    private PlusMinusTextView mRightPMTV;
    /**
     * Timestamps for the 500 ms debounce of onUp and onCheckedChanged; zero means no earlier
     * event.
     */
    private long mLastUpTime;
    private CheckBox mFadeIn3s;
    private CheckBox mFadeOut3s;
    /**
     * Set when a marker is dragged while paused, so the next play press restarts over the new
     * range instead of seeking to the old playback position.
     */
    private boolean mIsNeedRePlay = false;
    /**
     * Starts at -1, which is neither activity constant, so playAudio is allowed until
     * setActivityStatus is called.
     */
    private int mActivityStatus = -1;
    private LinearLayout mBottomContainer;

    public PcmWaveContainerView(Context context) {
        this(context, null);
    }

    public PcmWaveContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PcmWaveContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivityStatus(int visibility) {
        mActivityStatus = visibility;
    }

    /**
     * Converts a container x to seconds for the given marker: x + scrollX - padding, converted
     * with pxToSec. Start and playback results below zero become 0, and end results beyond
     * mDuration become mDuration. Example: x 100, scrollX 0, padding 40, 60 px per second gives 60
     * px, which is 1.0 s. Any other view returns 0.
     */
    private double getLineSec(int lineX, PcmLineView lineView) {
        double mCurrentSec = 0.0;
        if (lineView == mSelectStartLine) {
            double sec = NumberUtil.pxToSec(lineX + mPcmWaveView.getScrollX() - mHorizontalPadding, mPxPerSecond, 1);
            if (sec <= 0) {
                mCurrentSec = 0;

            } else {
                mCurrentSec = NumberUtil.pxToSec(lineX + mPcmWaveView.getScrollX() - mHorizontalPadding, mPxPerSecond, 1);
            }
        } else if (lineView == mSelectEndLine) {
            if (NumberUtil.pxToSec(lineX + mPcmWaveView.getScrollX() - mHorizontalPadding, mPxPerSecond, 1) > mDuration) {
                mCurrentSec = mDuration;

            } else {
                mCurrentSec = NumberUtil.pxToSec(lineX + mPcmWaveView.getScrollX() - mHorizontalPadding, mPxPerSecond, 1);
            }
        } else if (lineView == mPlaybackLine) {
            if (NumberUtil.pxToSec(lineX + mPcmWaveView.getScrollX() - mHorizontalPadding, mPxPerSecond, 1) <= 0) {
                mCurrentSec = 0;
            } else {
                mCurrentSec = NumberUtil.pxToSec(lineX + mPcmWaveView.getScrollX() - mHorizontalPadding, mPxPerSecond, 1);

            }
        }
        return mCurrentSec;
    }

    private void updateStartSecText(double startSec) {
        if (mLeftPMTV != null) {
            mLeftPMTV.setText(startSec);

        }
    }

    private void updateEndSecText(double endSec) {
        if (mRightPMTV != null) {
            mRightPMTV.setText(endSec);
        }
    }


    /**
     * Creates the three markers once, guarded by mPlaybackLine being null, so later show() calls
     * reuse them. The playback marker is added hidden first, then the start and end markers, so
     * the selection markers are drawn above it.
     */
    private void showLineView() {
        if (mPlaybackLine == null) {
            mPlaybackLine = new PcmLineView(getContext(), 2, 0.0);
            mPlaybackLine.update(mDefaultPlaybackPx, 0.0);
            mPlaybackLine.setVisibility(GONE);
            addView(mPlaybackLine);

            mSelectStartLine = new PcmLineView(getContext(), 0, 0.0);
            mSelectStartLine.update(mDefaultStartPx, 0.0);
            LayoutParams startParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 默认选中屏幕中间的三分之一
            int offset = DensityUtil.getScreenWidth(getContext()) / 3;
            startParams.leftMargin = offset;
            addView(mSelectStartLine, startParams);
            mSelectStartLine.update(offset, getLineSec(offset, mSelectStartLine));
            mPcmWaveView.updateStartLine(mPcmWaveView.getScrollX() + offset - mHorizontalPadding);

            mSelectEndLine = new PcmLineView(getContext(), 1, mEndSec);
            mSelectEndLine.update(mDefaultEndPx, mEndSec);
            LayoutParams endParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The end marker goes at twice the start offset; on a 1080 px wide screen the start
            // sits at 360 and the end at 720, and both times come from getLineSec.
            int startX = offset * 2;
            endParams.leftMargin = startX;
            addView(mSelectEndLine, endParams);
            mSelectEndLine.update(startX, getLineSec(startX, mSelectEndLine));
            mPcmWaveView.updateEndLine(mPcmWaveView.getScrollX() + startX - mHorizontalPadding);

            // Seeds the two time fields, which exist only because showBottomControlPanel ran
            // earlier in show().
            updateStartSecText(getLineSec(offset, mSelectStartLine));
            updateEndSecText(getLineSec(startX, mSelectEndLine));
        }
    }

    /**
     * Adds the wave view only if it has no parent, so repeated show() calls don't add it twice. It
     * then pushes the current marker positions into it, translated into wave coordinates.
     */
    private void showPcmWaveView() {
        if (mPcmWaveView.getParent() == null) {
            addView(mPcmWaveView);
        }
        if (mSelectStartLine != null) {
            mPcmWaveView.updateStartLine(mPcmWaveView.getScrollX() + mSelectStartLine.getLineX() - mHorizontalPadding);
        }
        if (mSelectEndLine != null) {
            mPcmWaveView.updateEndLine(mPcmWaveView.getScrollX() + mSelectEndLine.getLineX() - mHorizontalPadding);
        }
        mPcmWaveView.show();

    }

    /**
     * Inflates the bottom panel once and wires the fade boxes, the play button and both time
     * fields to this view. Both fields are capped at mDuration. The panel is placed below the wave
     * view through the id set in initData.
     */
    private void showBottomControlPanel() {
        if (mBottomContainer == null) {
            mBottomContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ringtone_cut_bottom, null);
            mFadeIn3s = (CheckBox) mBottomContainer.findViewById(R.id.iv_retreat_3s);
            mFadeOut3s = (CheckBox) mBottomContainer.findViewById(R.id.iv_forward_3s);
            mPlayView = (ImageView) mBottomContainer.findViewById(R.id.iv_play);
            mFadeIn3s.setOnCheckedChangeListener(this);
            mFadeOut3s.setOnCheckedChangeListener(this);
            mPlayView.setOnClickListener(this);
            mLeftPMTV = (PlusMinusTextView) mBottomContainer.findViewById(R.id.acty_cut_pmtv_left);
            mRightPMTV = (PlusMinusTextView) mBottomContainer.findViewById(R.id.acty_cut_pmtv_right);
            mLeftPMTV.setOnValueChangedListener(this);
            mLeftPMTV.setOnUpListener(this);
            mRightPMTV.setOnValueChangedListener(this);
            mRightPMTV.setOnUpListener(this);
            mRightPMTV.setMaxValue(mDuration);
            mLeftPMTV.setMaxValue(mDuration);
            // The start and playback defaults map to zero seconds; the end default is the wave
            // view's end time times px per second, plus the padding.
            mDefaultStartPx = mPxPerSecond * 0 + mHorizontalPadding;
            mDefaultEndPx = (int) Math.round(mPcmWaveView.getSelectEndLineSec() * mPxPerSecond) + mHorizontalPadding;
            mDefaultPlaybackPx = mPxPerSecond * 0 + mHorizontalPadding;
            LayoutParams layoutParams = new LayoutParams(DensityUtil.getScreenWidth(getContext()), LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.ringtone_cut_wave_view);
            addView(mBottomContainer, layoutParams);
        }
    }

    /**
     * Claims the gesture when the touch lands near the start marker or the end marker and records
     * which one, so onTouchEvent moves it. The start marker is tested first, so where the two
     * ranges overlap the start marker wins. Touches on the wave view are left to the wave view for
     * scrolling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (inRangeOfView(mSelectStartLine, ev)) {
            LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "SelectStartLine.onTouch");
            mIsMoveSelectStart = true;
            intercept = true;
        } else if (inRangeOfView(mSelectEndLine, ev)) {
            LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "selectEndLine.onTouch");
            mIsMoveSelectEnd = true;
            intercept = true;
        } else if (inRangeOfView(mPcmWaveView, ev)) {
            intercept = false;
        } else if (inRangeOfView(mBottomContainer, ev)) {
            LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "BottonContainer.onTouch");
        }
        return intercept;
    }

    /**
     * Moves whichever marker onInterceptTouchEvent flagged. It always returns true so it keeps
     * getting the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
                // Ending a marker drag while playing calls stop(), which restarts playback over
                // the new range. While paused it only sets mIsNeedRePlay so the next play press
                // restarts.
                if (mIsMoveSelectEnd || mIsMoveSelectStart) {
                    if (mPlayerStatus == STATUS_PLAYING) {
                        stop();
                    }
                    if (mPlayerStatus == STATUS_PAUSE) {
                        mIsNeedRePlay = true;
                    }
                }
                mIsMoveSelectStart = false;
                mIsMoveSelectEnd = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left; the new x is the old x minus dx.
                // Example: finger from 500 to 520 gives dx -20, moving the marker right by 20 px.
                float dx = mLastMotionX - x;
                mLastMotionX = x;
                if (mIsMoveSelectStart) {

                    int lineStartX = mSelectStartLine.getLineX();
                    int newStartX = lineStartX - (int) (dx);
                    // Moving right keeps the start marker at least 24 dp left of the end marker.
                    if (dx < 0) {
                        if (newStartX >= mSelectEndLine.getLineX() - DensityUtil.dpToPx(getContext(), 24)) {
                            newStartX = mSelectEndLine.getLineX() - DensityUtil.dpToPx(getContext(), 24);
                        }

                    } else {
                        // Moving left while the wave is scrolled past the padding pins the marker
                        // at 12 dp and scrolls the wave instead, by twice the finger delta negated
                        // (dx 5 gives horizontalScroll(-10)). Otherwise the marker stops at the
                        // padding and scrolls only while scrollX is above 0.
                        if (mPcmWaveView.getScrollX() > mHorizontalPadding) {
                            if (newStartX < DensityUtil.dpToPx(getContext(), 12)) {
                                newStartX = DensityUtil.dpToPx(getContext(), 12);
                                mPcmWaveView.horizontalScroll(-((int) dx * 2));
                            }
                        } else {
                            if (newStartX < mHorizontalPadding) {
                                newStartX = mHorizontalPadding;
                                if (mPcmWaveView.getScrollX() > 0) {
                                    mPcmWaveView.horizontalScroll(-((int) dx * 2));

                                }
                            }
                        }
                    }
                    // An x of exactly 0 skips the update. While playing, the playback marker keeps
                    // its own time; otherwise it snaps back onto the start marker.
                    if (newStartX != 0) {
                        mSelectStartLine.update(newStartX, getLineSec(newStartX, mSelectStartLine));
                        mPcmWaveView.updateStartLine(newStartX + mPcmWaveView.getScrollX() - mHorizontalPadding);
                        updateStartSecText(mSelectStartLine.getCurrentSec());
                        if (mPlayerStatus == STATUS_PLAYING) {
                            updatePlaybackProgress(mPlaybackLine.getCurrentSec());
                        } else {
                            updatePlaybackProgress(mSelectStartLine.getCurrentSec());
                        }
                    }
                } else if (mIsMoveSelectEnd) {
                    int lineEndX = mSelectEndLine.getLineX();
                    int newEndX = lineEndX - (int) (dx);
                    // Moving right has three cases: the wave is wider than the screen and scrolled
                    // to its end; the wave fits on screen; or there is still wave to scroll.
                    if (dx < 0) {
                        boolean isMax = (mPcmWaveView.getTotalWidth() > DensityUtil.getScreenWidth(getContext()) && mPcmWaveView.getScrollX() >= (mPcmWaveView.getTotalWidth() - DensityUtil.getScreenWidth(getContext())));
                        boolean isNeedPadding = mPcmWaveView.getTotalWidth() <= DensityUtil.getScreenWidth(getContext());
                        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "scrollX=" + mPcmWaveView.getScrollX());
                        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "xxx=" + (mPcmWaveView.getTotalWidth() - DensityUtil.getScreenWidth(getContext())));
                        if (isMax) {
                            //如果newEndX>屏幕宽度减去横向padding
                            if (newEndX > DensityUtil.getScreenWidth(getContext()) - mHorizontalPadding) {
                                newEndX = DensityUtil.getScreenWidth(getContext()) - mHorizontalPadding;
                            }

                        } else if (isNeedPadding) {
                            //比较总时长对应的像素值和endx的大小
                            if (newEndX > ((mDuration * mPxPerSecond) + mHorizontalPadding)) {
                                newEndX = ((int) mDuration * mPxPerSecond) + mHorizontalPadding;
                            }
                        } else {
                            // With wave still to scroll, the marker is pinned 12 dp from the right
                            // edge and the wave scrolls by twice the finger delta.
                            if (newEndX > DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(getContext(), 12)) {
                                newEndX = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(getContext(), 12);
                                mPcmWaveView.horizontalScroll(-((int) dx * 2));
                            }
                        }
                    } else {
                        // Moving left keeps the end marker at least 24 dp right of the start
                        // marker; at 3 px per dp and a start at 300, the end can't go below 372.
                        if (newEndX <= mSelectStartLine.getLineX() + DensityUtil.dpToPx(getContext(), 24)) {
                            newEndX = mSelectStartLine.getLineX() + DensityUtil.dpToPx(getContext(), 24);
                        }
                    }
                    if (newEndX != 0) {
                        mSelectEndLine.update(newEndX, getLineSec(newEndX, mSelectEndLine));
                        mPcmWaveView.updateEndLine(newEndX + mPcmWaveView.getScrollX() - mHorizontalPadding);
                        updateEndSecText(mSelectEndLine.getCurrentSec());
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Recomputes mDuration on every call. The first call builds the wave view, registers its three
     * scroll listeners and copies px per second, padding and end time from it. Later calls only
     * pass the new data to initView, so those three copies keep their first values.
     */
    @Override
    public void initData(PcmData data) {
        mDuration = NumberUtil.divide(data.getDuration(), 1000.0, 1);
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "duration=" + mDuration);
        if (mPcmWaveView == null) {
            mPcmWaveView = new PcmWaveView(getContext());
            mPcmWaveView.setBackground(getResources().getDrawable(R.drawable.pcm_wave_view_grad_bg));
            // Called as the wave scrolls: the start marker shifts by -dx so it stays over the same
            // part of the wave. Its time is taken from the shifted x.
            mPcmWaveView.setSelectStartLineListener(new SelectionListeners.OnStartChangeListener() {
                @Override
                public void onStartChanged(boolean isInner, int dx, int scrollX) {
                    LogUtil.logDebug(LogUtil.LogTag.wdw, "isInner = " + isInner + ",dx = " + dx + ",scrollX = " + scrollX + ",startLine = " + mSelectStartLine.getLineX());
                    int changedStartX = mSelectStartLine.getLineX() - dx;//拖动后起始线LineX坐标
                    double currentSelectSec = getLineSec(changedStartX, mSelectStartLine);
                    // At scrollX 0 a start marker left of the padding is pinned at the padding;
                    // the time computed above from the unpinned x is kept.
                    if (scrollX == 0 && mSelectStartLine.getLineX() < mHorizontalPadding) {
                        changedStartX = mHorizontalPadding;
                    }
                    mSelectStartLine.update(changedStartX, currentSelectSec);
                    mPcmWaveView.updateStartLine(changedStartX + scrollX - mHorizontalPadding);
                    updateStartSecText(currentSelectSec);

                }
            });

            mPcmWaveView.setSelectEndLineListener(new SelectionListeners.OnEndChangeListener() {
                @Override
                public void onEndChanged(boolean isInner, int dx, int scrollX) {
                    int changedEndX = mSelectEndLine.getLineX() - dx;//拖动后结束线LineX坐标
                    double currentSelectEndSec = getLineSec(changedEndX, mSelectEndLine);
                    // Scrolled to the wave's end, an end marker past the screen width minus the
                    // padding is pinned there.
                    if (scrollX >= mPcmWaveView.getTotalWidth() - DensityUtil.getScreenWidth(getContext())) {
                        int max = DensityUtil.getScreenWidth(getContext()) - mHorizontalPadding;
                        if (mSelectEndLine.getLineX() > max) {
                            changedEndX = max;
                        }
                    }
                    // For an inner scroll with wave still to the right and the marker beyond the
                    // screen width minus half a marker width, the marker shifts by dx a second
                    // time. It is then pinned at that limit with a fresh time if its distance from
                    // the start marker is within the limit; otherwise it keeps its previous time.
                    if (isInner && scrollX + DensityUtil.getScreenWidth(getContext()) < mPcmWaveView.getTotalWidth() && changedEndX > (DensityUtil.getScreenWidth(getContext()) - mSelectStartLine.getWidth() / 2)) {
                        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "newLinePx=" + changedEndX);
                        changedEndX -= dx;
                        if (changedEndX - mSelectStartLine.getLineX() <= (DensityUtil.getScreenWidth(getContext()) - mSelectStartLine.getWidth() / 2)) {

                            changedEndX = DensityUtil.getScreenWidth(getContext()) - mSelectStartLine.getWidth() / 2;

                            currentSelectEndSec = getLineSec(changedEndX, mSelectEndLine);
                        } else {
                            currentSelectEndSec = mSelectEndLine.getCurrentSec();

                        }
                    }
                    mSelectEndLine.update(changedEndX, currentSelectEndSec);
                    mPcmWaveView.updateEndLine(changedEndX + scrollX - mHorizontalPadding);
                    updateEndSecText(currentSelectEndSec);
                }
            });
            // On seek, the playback marker is placed at the start marker's x minus dx and takes
            // the start marker's time.
            mPcmWaveView.setPlaybackLineListener(new SelectionListeners.OnSeekListener() {
                @Override
                public void onSeeked(boolean isInner, int dx, int scrollX) {
                    int changedPlaybackX = mSelectStartLine.getLineX() - dx;
                    mPlaybackLine.update(changedPlaybackX, mSelectStartLine.getCurrentSec());
                    mPcmWaveView.updatePlaybackLine(changedPlaybackX + scrollX - mHorizontalPadding);
                }
            });
            mPcmWaveView.setId(R.id.ringtone_cut_wave_view);
            mPcmWaveView.initView(data);
            mPxPerSecond = mPcmWaveView.getPxPerSecond();
            mHorizontalPadding = mPcmWaveView.getHorizontalPadding();
            mEndSec = mPcmWaveView.getSelectEndLineSec();
        } else {
            mPcmWaveView.initView(data);
        }
    }

    @Override
    public void setPcmWaveContainerListener(PcmWaveContainer.PcmWaveContainerListener listener) {
        this.mListener = listener;
    }

    /**
     * Order matters: the panel sets the default pixel values and time fields, the wave view must
     * be a child before the markers, and the markers need both. Requires layout params, since it
     * sets the height to MATCH_PARENT.
     */
    @Override
    public void show() {
        showBottomControlPanel();
        showPcmWaveView();
        showLineView();
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
    }

    /**
     * Moves the playback marker by the time difference instead of recomputing its x from scratch.
     */
    @Override
    public void updatePlaybackProgress(double currentSec) {
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "currentSec=" + currentSec);
        double currentPlaybackSec = mPlaybackLine.getCurrentSec();
        int currentPlabackX = mPlaybackLine.getLineX();
        // Example: marker at x 200 showing 2.0 s, currentSec 2.34 rounds to 2.3, so (2.3 - 2.0) *
        // 60 = 18 px and the marker goes to 218.
        int offset = (int) ((NumberUtil.round(currentSec, 1) - currentPlaybackSec) * mPxPerSecond);
        int changePlaybackX = currentPlabackX + offset;
        // Only a playing state shows the marker and advances it.
        if (mPlayerStatus == STATUS_PLAYING) {
            if (mPlaybackLine != null && mPlaybackLine.getVisibility() == GONE) {
                mPlaybackLine.setVisibility(VISIBLE);
            }
            mPcmWaveView.updatePlaybackLine(changePlaybackX + mPcmWaveView.getScrollX() - mHorizontalPadding);
            mPlaybackLine.update(changePlaybackX, NumberUtil.round(currentSec, 1));
        } else {
            if (mPlaybackLine != null && mPlaybackLine.getVisibility() == VISIBLE) {
                mPlaybackLine.setVisibility(GONE);
            }
            mPcmWaveView.updatePlaybackLine(mSelectStartLine.getLineX() + mPcmWaveView.getScrollX() - mHorizontalPadding);
            mPlaybackLine.update(mSelectStartLine.getLineX(), mSelectStartLine.getCurrentSec());
        }

    }

    public void clearEditTextFocus() {
    }

    public void destroy() {
        mListener = null;
    }

    @Override
    public double getStartSec() {
        return mSelectStartLine.getCurrentSec();
    }

    /**
     * Selected length in seconds. When the end time is 0 or below, it falls back to converting the
     * end marker's raw x with no scroll or padding adjustment.
     */
    @Override
    public double getSaveDuration() {
        double endSec = mSelectEndLine.getCurrentSec() > 0 ? mSelectEndLine.getCurrentSec() : NumberUtil.pxToSec(mSelectEndLine.getLineX(), mPxPerSecond, 1);
        return endSec - getStartSec();
    }

    /**
     * Resets the status to STOP and snaps the playback marker to the start marker, then calls
     * rePlayAudio. Because the status is now STOP, rePlayAudio immediately sets it to PLAYING and
     * sends onRangeChanged, so this restarts playback over the current range.
     */
    @Override
    public void stop() {
        mPlayerStatus = STATUS_STOP;
        if (mPlaybackLine != null && mPlaybackLine.getVisibility() == VISIBLE) {
            mPlaybackLine.setVisibility(GONE);
        }
        mPcmWaveView.updatePlaybackLine(mPcmWaveView.getScrollX() + mSelectStartLine.getLineX() - mHorizontalPadding);
        mPlaybackLine.update(mSelectStartLine.getLineX(), mSelectStartLine.getCurrentSec());
        mPlayView.setImageResource(R.mipmap.acty_cut_pause);
        rePlayAudio();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                dealWithPlayClick();
                break;
        }
    }

    /**
     * Recomputes both fade lengths from the two boxes: 3 s for each checked box, 0 otherwise. For
     * example, checking fade-in while fade-out is already checked sends (3, 3).
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        long now = System.currentTimeMillis();
        // A toggle within 500 ms of the last one returns early, so the box changes but neither its
        // text color nor the fades are updated.
        if (mLastClickTime != 0 && now - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = now;
        if (buttonView.equals(mFadeIn3s)) {
            mFadeIn3s.setTextColor(Color.parseColor(isChecked ? "#00ffc6" : "#aaaeae"));
            if (isChecked) {
                if (mFadeOut3s.isChecked()) {
                    dealWthFadeInOut(3, 3);
                } else {
                    dealWthFadeInOut(3, 0);
                }

            } else {
                if (mFadeOut3s.isChecked()) {
                    dealWthFadeInOut(0, 3);

                } else {
                    dealWthFadeInOut(0, 0);

                }
            }
        }
        if (buttonView.equals(mFadeOut3s)) {
            mFadeOut3s.setTextColor(Color.parseColor(isChecked ? "#00ffc6" : "#aaaeae"));
            if (isChecked) {
                if (mFadeIn3s.isChecked()) {
                    dealWthFadeInOut(3, 3);

                } else {
                    dealWthFadeInOut(0, 3);

                }
            } else {
                if (mFadeIn3s.isChecked()) {
                    dealWthFadeInOut(3, 0);

                } else {
                    dealWthFadeInOut(0, 0);

                }
            }
        }
    }

    /**
     * Applies the fades only when each fade length fits within getSaveDuration(); a 2.5 s
     * selection ignores any 3 s fade request.
     */
    private synchronized void dealWthFadeInOut(int fadeInSec, int fadeOutSec) {
        if (!(fadeInSec > getSaveDuration()) && !(fadeOutSec > getSaveDuration())) {
            // Any playing or paused state is forced to STOP with the play icon and a hidden
            // playback marker, and the listener gets onWaveReleased before the new selection.
            if (mPlayerStatus != STATUS_STOP) {
                mPlayerStatus = STATUS_STOP;
                if (mPlaybackLine != null && mPlaybackLine.getVisibility() == VISIBLE) {
                    mPlaybackLine.setVisibility(GONE);
                }
                mPcmWaveView.updatePlaybackLine(mPcmWaveView.getScrollX() + mSelectStartLine.getLineX() - mHorizontalPadding);
                mPlaybackLine.update(mSelectStartLine.getLineX(), mSelectStartLine.getCurrentSec());
                mPlayView.setImageResource(R.mipmap.acty_cut_play);
                if (mListener != null) {
                    mListener.onWaveReleased();
                }
            }
            if (mListener != null) {
                mListener.onSelectionChanged(mSelectStartLine.getCurrentSec(), mSelectEndLine.getCurrentSec(), fadeInSec, fadeOutSec);
            }

        }
    }

    private void dealWithTimeReset(View v, double sec) {
        if (v == mLeftPMTV) {
            if (mPlayerStatus == STATUS_PAUSE) {
                mPlayerStatus = STATUS_STOP;
                if (mListener != null) {
                    mListener.onWaveReleased();
                }
                stop();

            }
            if (sec <= mSelectEndLine.getCurrentSec()) {
                int lineDx = (int) ((sec - mSelectStartLine.getCurrentSec()) * mPxPerSecond);
                mSelectStartLine.updateDx(lineDx, sec);
                mPcmWaveView.updateStartLine((int) sec * mPxPerSecond);
                mPcmWaveView.updatePlaybackLine((int) sec * mPxPerSecond);
            } else {
                ToastUtils.makeEventToast(getContext(), getResources().getString(R.string.ringtone_cut_input_error), false);
            }
        } else if (v == mRightPMTV) {
            if (mPlayerStatus != STATUS_PLAYING) {

                if (mPlayerStatus == STATUS_PAUSE) {
                    mPlayerStatus = STATUS_STOP;
                    if (mListener != null) {
                        mListener.onWaveReleased();
                    }
                    stop();

                }
            }

            if (sec <= mDuration && mSelectStartLine.getCurrentSec() < sec) {
                int dx = (int) ((sec - mSelectEndLine.getCurrentSec()) * mPxPerSecond);
                mSelectEndLine.updateDx(dx, sec);
                mPcmWaveView.updateEndLine(mPcmWaveView.getScrollX() + mSelectEndLine.getLineX() - mHorizontalPadding);
            } else {
                ToastUtils.makeEventToast(getContext(), getResources().getString(R.string.ringtone_cut_input_error), false);

            }
        }
    }

    //试听按钮处理
    public void dealWithPlayClick() {
        // STOP to PLAYING sends the range; PLAYING to PAUSE sends onWaveTouched; PAUSE to PLAYING
        // either resends the range or seeks.
        if (mPlayerStatus == STATUS_STOP) {
            mPlayerStatus = STATUS_PLAYING;

            if (mListener != null) {
                double startSec = mSelectStartLine.getCurrentSec();
                double endSec = mSelectEndLine.getCurrentSec();
                // A time of exactly 0 is replaced by the marker's x minus the padding, converted
                // to seconds, ignoring scroll.
                if (startSec == 0) {
                    startSec = NumberUtil.pxToSec(mSelectStartLine.getLineX() - mHorizontalPadding, mPxPerSecond, 1);
                }
                if (endSec == 0) {
                    endSec = NumberUtil.pxToSec(mSelectEndLine.getLineX() - mHorizontalPadding, mPxPerSecond, 1);
                }
                mListener.onRangeChanged(startSec, endSec);
            }
            mPlayView.setImageResource(R.mipmap.acty_cut_pause);
        } else if (mPlayerStatus == STATUS_PLAYING) {
            mPlayerStatus = STATUS_PAUSE;
            if (mListener != null) {
                mListener.onWaveTouched();
            }
            mPlayView.setImageResource(R.mipmap.acty_cut_play);
        } else if (mPlayerStatus == STATUS_PAUSE) {
            mPlayerStatus = STATUS_PLAYING;
            if (mIsNeedRePlay) {
                if (mListener != null) {
                    double startSec = mSelectStartLine.getCurrentSec();
                    double endSec = mSelectEndLine.getCurrentSec();
                    if (startSec == 0) {
                        startSec = NumberUtil.pxToSec(mSelectStartLine.getLineX() - mHorizontalPadding, mPxPerSecond, 1);
                    }
                    if (endSec == 0) {
                        endSec = NumberUtil.pxToSec(mSelectEndLine.getLineX() - mHorizontalPadding, mPxPerSecond, 1);
                    }
                    mListener.onRangeChanged(startSec, endSec);
                }
                mIsNeedRePlay = false;
                mPlayView.setImageResource(R.mipmap.acty_cut_pause);
            } else {
                if (mListener != null) {
                    mListener.onSeek(mPlaybackLine.getCurrentSec());
                }
                mPlayView.setImageResource(R.mipmap.acty_cut_pause);
            }

        }
    }

    /**
     * Acts only from STOP: switches to PLAYING and sends the range, using the same zero-time
     * fallback as dealWithPlayClick. Any other state leaves everything unchanged.
     */
    private void rePlayAudio() {
        if (mPlayerStatus == STATUS_STOP) {
            mPlayerStatus = STATUS_PLAYING;
            if (mListener != null) {
                double startSec = mSelectStartLine.getCurrentSec();
                double endSec = mSelectEndLine.getCurrentSec();
                if (startSec == 0) {
                    startSec = NumberUtil.pxToSec(mSelectStartLine.getLineX() - mHorizontalPadding, mPxPerSecond, 1);
                }
                if (endSec == 0) {
                    endSec = NumberUtil.pxToSec(mSelectEndLine.getLineX() - mHorizontalPadding, mPxPerSecond, 1);
                }
                mListener.onRangeChanged(startSec, endSec);
            }
            mPlayView.setImageResource(R.mipmap.acty_cut_pause);
        }
    }

    /**
     * A field change moves the matching marker by the rounded time difference times px per second,
     * then re-reads its time from the new x with getLineSec. The field text shows the entered
     * value.
     */
    @Override
    public void onValueChanged(View v, double value) {
        if (v.equals(mLeftPMTV)) {
            double offset = value - mSelectStartLine.getCurrentSec();
            double leftPx = mSelectStartLine.getLineX();
            if (offset > 0) {
                // Increasing the start is refused once the selection is 0.15 s or shorter;
                // otherwise the left field's max is lowered to the end time.
                if (mSelectEndLine.getCurrentSec() - mSelectStartLine.getCurrentSec() <= 0.15) {
                    return;
                }
                mLeftPMTV.setMaxValue(mSelectEndLine.getCurrentSec());
                double msOfX = NumberUtil.round(offset, 1);
                // Example: start 5.0 s at x 340, value 5.3 at 60 px per second gives +18 px, so x
                // 358.
                leftPx = leftPx + msOfX * mPxPerSecond;
            } else {
                double msOfX = NumberUtil.round(Math.abs(offset), 1);
                leftPx = leftPx - msOfX * mPxPerSecond;
            }

            mLeftPMTV.setText(value);
            mSelectStartLine.update((int) leftPx, getLineSec((int) leftPx, mSelectStartLine));
            mPcmWaveView.updateStartLine((int) leftPx + mPcmWaveView.getScrollX() - mHorizontalPadding);

        }
        // The right field mirrors the left: increasing the end moves right freely, while
        // decreasing it is refused at 0.15 s or shorter and first sets the field's min to the
        // start time.
        if (v.equals(mRightPMTV)) {
            double offset = value - mSelectEndLine.getCurrentSec();
            double rightPx;
            if (offset > 0) {
                double msOfX = NumberUtil.round(offset, 1);
                rightPx = mSelectEndLine.getLineX();
                rightPx = rightPx + msOfX * mPxPerSecond;
            } else {
                if (mSelectEndLine.getCurrentSec() - mSelectStartLine.getCurrentSec() <= 0.15) {
                    return;
                }
                mRightPMTV.setMinValue(mSelectStartLine.getCurrentSec());
                double msOfX = NumberUtil.round(Math.abs(offset), 1);
                rightPx = mSelectEndLine.getLineX();
                rightPx = rightPx - msOfX * mPxPerSecond;
            }
            mRightPMTV.setText(value);
            mSelectEndLine.update((int) rightPx, getLineSec((int) rightPx, mSelectEndLine));
            mPcmWaveView.updateEndLine((int) rightPx + mPcmWaveView.getScrollX() - mHorizontalPadding);

        }
    }

    public CheckBox getFadeInBtn() {
        return mFadeIn3s;
    }

    public CheckBox getFadeOutBtn() {
        return mFadeOut3s;
    }

    /**
     * Only a playing state is paused; paused or stopped calls do nothing.
     */
    @Override
    public void pauseAudio() {
        if (mPlayerStatus == STATUS_PLAYING) {
            mPlayerStatus = STATUS_PAUSE;
            if (mListener != null) {
                mListener.onWaveTouched();
            }
            mPlayView.setImageResource(R.mipmap.acty_cut_play);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayerStatus == STATUS_PLAYING;
    }

    /**
     * Goes through the play-button state machine, so a call while playing pauses and a call while
     * paused resumes.
     */
    @Override
    public void playAudio() {
        if (mActivityStatus != ACTIVITY_STATUS_PAUSE) {
            dealWithPlayClick();
        }
    }

    /**
     * Every release is reported to statistics first. A release re-applies the fades only when the
     * field's own fade box is checked (right with fade-out, left with fade-in), and at most once
     * per 500 ms.
     */
    @Override
    public void onUp(View v) {
        StatisticsReporter.reportMusicClipTimeControl();
        if (!mFadeOut3s.isChecked() && v.equals(mRightPMTV)) {
            return;
        }
        if (!mFadeIn3s.isChecked() && v.equals(mLeftPMTV)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (mLastUpTime != 0 && now - mLastUpTime < 500) {
            return;
        }
        mLastUpTime = now;
        // One box is always checked by this point, so one of the three fade pairs is always sent.
        if (mFadeIn3s.isChecked()) {
            if (mFadeOut3s.isChecked()) {
                dealWthFadeInOut(3, 3);
            } else {
                dealWthFadeInOut(3, 0);
            }

        } else {
            if (mFadeOut3s.isChecked()) {
                dealWthFadeInOut(0, 3);

            }
        }
    }

    // 触摸区域相对视图位置上移80dp，选择线左右各放宽5px
    private boolean inRangeOfView(View view, MotionEvent ev) {
        // Compares the view's window location with the event's x and y. The accepted band runs
        // from 80 dp above the view's top for one view height; the selection markers get an extra
        // 5 px on each side so the thin lines are easier to grab.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        if (view == mSelectStartLine || view == mSelectEndLine) {
            if (ev.getX() < (x - 5) || ev.getX() > (x + view.getWidth() + 5) || ev.getY() < (y - DensityUtil.dpToPx(getContext(), 80)) || ev.getY() > (y - DensityUtil.dpToPx(getContext(), 80) + (view.getHeight()))) {
                return false;
            }
        } else {
            if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < (y - DensityUtil.dpToPx(getContext(), 80)) || ev.getY() > (y - DensityUtil.dpToPx(getContext(), 80) + (view.getHeight()))) {
                return false;
            }
        }
        return true;
    }
}
