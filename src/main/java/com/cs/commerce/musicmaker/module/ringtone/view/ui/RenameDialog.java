/*
 * Dialog for renaming an audio item. The caller sets the audio with setAudio and then shows the
 * dialog. The first show runs onCreate, which fills the edit field with the current title. Later
 * shows refill it and select all text on focus. OK trims the input, and only when it differs from
 * the current title updates the title and its pinyin on the AudioBean and posts an AudioEvent on
 * EventBus; cancel only dismisses.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.event.AudioEvent;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.util.PinyinUtil;

import org.greenrobot.eventbus.EventBus;

public class RenameDialog extends Dialog implements View.OnClickListener {

    /**
     * Caps only where the cursor is placed in fillCurrentTitle; it does not limit how much can be
     * typed.
     */
    private static int MAX_TITLE_LENGTH=50;

    private AudioBean audio;

    private Context context;

    private EditText nameEdit;
    private TextView cancelView;
    private TextView okView;


    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

    public RenameDialog(@NonNull Context context) {
        this(context, R.style.custom_dialog);
    }

    public RenameDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = context.getResources();
        //获取手机尺寸信息
        int width = resources.getDisplayMetrics().widthPixels;
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width- DrawUtils.dip2px(100), -1);

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_rename, null);
        setContentView(view, params);

        nameEdit = (EditText) findViewById(R.id.et_rename_content);
        cancelView = (TextView) findViewById(R.id.tv_rename_cancel);
        okView = (TextView) findViewById(R.id.tv_rename_ok);

        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        fillCurrentTitle();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(okView)) {
            if (audio != null) {
                // The name is trimmed, so an input of only spaces becomes an empty title if it
                // differs from the current one.
                String newTitle = nameEdit.getText().toString().trim();
                // An unchanged title posts no event, so listeners only hear of real renames.
                if (!audio.getTitle().equals(newTitle)) {
                    audio.setTitle(newTitle);
                    audio.setTitlePinyin(PinyinUtil.toPinyin(newTitle));
                    EventBus.getDefault().post(new AudioEvent(audio));
                }
            }
            dismiss();
        } else if (v.equals(cancelView)) {
            dismiss();
        }
    }

    private void fillCurrentTitle() {
        if (nameEdit != null && audio != null) {
            nameEdit.setText(audio.getTitle());
            // Puts the cursor at the end of the title but no further than 50: a 20-character title
            // gives 20, a 60-character title gives 50.
            int titleLength=audio.getTitle().length();
            if(titleLength>=MAX_TITLE_LENGTH){
                nameEdit.setSelection(MAX_TITLE_LENGTH);
            }else{
                nameEdit.setSelection(titleLength);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // nameEdit exists only after onCreate, which super.show runs on the first show. Refilling
        // here keeps the field current when the same dialog is reused for another audio, so audio
        // must be set before every show.
        if (nameEdit != null) {
            nameEdit.setText(audio.getTitle());
            nameEdit.setSelectAllOnFocus(true);
        }
    }
}
