package com.cs.commerce.musicmaker.module.personalcenter.page.contact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar beside the contact list. "*" heads it, the section of names that do not
 * start with a Latin letter (see ContactBean.setPinyin). Touching or dragging reports the letter
 * under the finger and where its cell sits in the parent; lifting the finger reports the release.
 */
public class LetterSidebar extends View {

    private static final String[] LETTERS = {"*", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterSidebarListener listener;
    private int touchedIndex = -1;

    public LetterSidebar(Context context) {
        this(context, null);
    }

    public LetterSidebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterSidebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setLetterSideBarListener(LetterSidebarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = getCellHeight();
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            // Baseline so that the glyph is centred in its cell.
            float y = getPaddingTop() + cellHeight * i + cellHeight / 2f
                    - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                float cellHeight = getCellHeight();
                int index = cellHeight > 0 ? (int) ((event.getY() - getPaddingTop()) / cellHeight) : 0;
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Only a change of letter is reported, not every move inside the same cell.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onLetterSelected(LETTERS[index]);
                        listener.onOffsetChanged((long) (getTop() + getPaddingTop() + cellHeight * index));
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (listener != null) {
                    listener.onLetterReleased();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float getCellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    public interface LetterSidebarListener {
        /**
         * The finger is on a new letter.
         */
        void onLetterSelected(String letter);

        /**
         * The finger left the bar.
         */
        void onLetterReleased();

        /**
         * Top of the touched letter's cell in the parent's coordinates, in pixels, for placing the
         * letter tip beside it.
         */
        void onOffsetChanged(long offset);
    }
}
