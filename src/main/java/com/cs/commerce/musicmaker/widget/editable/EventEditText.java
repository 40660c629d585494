/*
 * Turns two soft-keyboard events of a text field into calls on one optional KeyboardListener: a
 * released Back key, seen before the input method handles it, and the Done editor action. Neither
 * callback consumes the event.
 */
package com.cs.commerce.musicmaker.widget.editable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * An EditText that tells a KeyboardListener when the user closes the soft keyboard with Back, and
 * when the keyboard's Done action is pressed.
 */
public class EventEditText extends EditText {

    public interface KeyboardListener {
        void onEditTextKeyboardDismissed();

        void onEditTextKeyboardDone();
    }

    private KeyboardListener mKeyboardListener;

    public EventEditText(Context context) {
        super(context);
    }

    public EventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        mKeyboardListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up is reported, so one press of Back gives one call rather than one each
        // for down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mKeyboardListener != null) {
            mKeyboardListener.onEditTextKeyboardDismissed();
        }
        // Returning the base result leaves Back handled as before, so the listener only observes
        // it.
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        // The listener is told only after the base class has run the action.
        super.onEditorAction(actionCode);
        if (actionCode == EditorInfo.IME_ACTION_DONE && mKeyboardListener != null) {
            mKeyboardListener.onEditTextKeyboardDone();
        }
    }
}
