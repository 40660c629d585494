/*
 * A compound view that switches between a read-only label with an edit icon and an edit field with
 * a Done text. Tapping the icon copies the label into the field, selects it all, focuses it, shows
 * the keyboard and reports onEditStarted. Tapping Done with non-empty text hides the field, copies
 * its text back to the label and reports onTextConfirmed. mIsEditMode records which half is
 * showing and also gates the keyboard helpers through isInEditMode.
 */
package com.cs.commerce.musicmaker.widget.editable;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.commerce.musicmaker.R;

public class EditableTextView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener, EventEditText.KeyboardListener {


    /**
     * True while the edit field is visible; isInEditMode returns it.
     */
    private boolean mIsEditMode = false;
    private EventEditText mEditText;
    private TextView mTextView;
    private ImageView mEditIcon;
    private TextView mDoneText;
    private Context mContext;
    private EditListener mListener;


    /**
     * onEditStarted fires after the switch into the field, and onTextConfirmed fires with the
     * final text after the switch back to the label.
     */
    public interface EditListener{
        void onTextConfirmed(String text);
        void onEditStarted();
    }

    public EditableTextView(@NonNull Context context) {
        this(context, null);
    }

    public EditableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // The layout is inflated with this view as root, so the lookups below search its children;
        // each id must exist in that layout.
        inflate(context, R.layout.widget_editabletextview, this);

        mDoneText = (TextView) findViewById(R.id.editable_done);
        mDoneText.setOnClickListener(this);

        // Only the icon and the Done text get click listeners; the field itself has none.
        mEditText = (EventEditText) findViewById(R.id.editable_edittext);

        mEditIcon = (ImageView) findViewById(R.id.editable_img);
        mEditIcon.setOnClickListener(this);

        mTextView = (TextView) findViewById(R.id.editable_textview);
    }

    public void setEditTextViewListener(EditListener listener){
        mListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onClick(View v) {
        if(v.equals(mEditIcon)){
            toggleLayout();
        }

        if(v.equals(mDoneText)){
            // TextUtils.isEmpty only checks for null or length 0, so whitespace-only text passes,
            // while empty text shows a toast and stays in edit mode.
            if(TextUtils.isEmpty(mEditText.getText())){
                Toast.makeText(mContext, getResources().getString(R.string.can_not_be_empty), Toast.LENGTH_SHORT).show();
            }else{
                toggleLayout();
            }
        }
    }

    /**
     * The icon is hidden in edit mode, so in practice it only toggles from label mode, and Done
     * only toggles from edit mode.
     */
    private void toggleLayout() {
        if (mIsEditMode) {
            showTextView();
        } else {
            showEditText();
        }
    }

    private void showTextView(){
        mEditIcon.setVisibility(VISIBLE);
        mDoneText.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
        mEditText.setText(mEditText.getText());
        mEditText.setVisibility(GONE);

        // The flag must be cleared before hideKeyboard, because hideKeyboard does nothing while
        // isInEditMode returns true.
        mIsEditMode = false;
        hideKeyboard();

        // The label and the listener receive the same string taken from the field.
        mTextView.setText(mEditText.getText().toString());
        if (mListener != null) {
            mListener.onTextConfirmed(mEditText.getText().toString());
        }
    }


    private void showEditText(){
        mEditIcon.setVisibility(GONE);
        mDoneText.setVisibility(VISIBLE);
        mTextView.setVisibility(GONE);
        // The field is seeded from the label and fully selected, so typing replaces the old text.
        mEditText.setText(mTextView.getText());
        mEditText.setVisibility(VISIBLE);

        mEditText.requestFocus();
        mEditText.selectAll();
        showKeyboard();
        // The flag is set only after showKeyboard, which returns early once isInEditMode is true.
        mIsEditMode = true;

        if (mListener != null) {
            mListener.onEditStarted();
        }
    }

    @Override
    public void onEditTextKeyboardDismissed() {

    }

    @Override
    public void onEditTextKeyboardDone() {

    }

    /**
     * Updates only the label; if called in edit mode, pressing Done later overwrites it with the
     * field's text.
     */
    public void setText(String text){
        mTextView.setText(text);
    }


    private void showKeyboard() {
        if (mEditText != null && !isInEditMode()) {
            InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        if (mEditText != null && !isInEditMode()) {
            InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Reports whether the edit field half is showing.
     */
    @Override
    public boolean isInEditMode() {
        return mIsEditMode;
    }

    /**
     * Returns the label's text if the label is visible, otherwise the field's text if the field is
     * visible, otherwise an empty string.
     */
    public CharSequence getText() {
        return mTextView.getVisibility() == VISIBLE ? mTextView.getText() : mEditText.getVisibility() == VISIBLE ? mEditText.getText() : "";
    }

}
