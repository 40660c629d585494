/*
 * Dialog that shows an audio file's path and lets the user edit its song name. The constructor
 * stores its inputs and builds the views at once. The update button passes the edited text to
 * OnSongNameUpdateListener and then closes the dialog, while cancel only closes it.
 */
package com.cs.commerce.musicmaker.module.content.offline.view.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.dialog.BaseDialog;

/**
 * 更改音频文件名字对话框
 */
public class AudioDetailDialog extends BaseDialog implements View.OnClickListener {
    private OnSongNameUpdateListener listener;
    private String filePath;
    private String songName;

    private TextView filePathView;
    private EditText songNameEdit;

    public AudioDetailDialog(Context context, String filePath, String songName, OnSongNameUpdateListener listener) {
        super(context);
        this.filePath = filePath;
        this.songName = songName;
        this.listener = listener;
        initWindow();
    }

    private void initWindow() {
        setContentView(R.layout.offline_content_audio_detail_dialog);

        filePathView = (TextView) findViewById(R.id.offline_content_audio_detail_dialog_tv_file_path);
        filePathView.setText(filePath);

        songNameEdit = (EditText) findViewById(R.id.offline_content_audio_detail_dialog_tv_song_name);
        songNameEdit.setText(songName);
        // The original name is also used as the hint, so it stays visible if the user clears the
        // field.
        songNameEdit.setHint(songName);
        //消费回车键动作
        songNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for an Enter key event, which marks it handled. IME actions
                // that arrive with a null event return false and get the default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        findViewById(R.id.offline_content_audio_detail_dialog_tv_update_btn).setOnClickListener(this);
        findViewById(R.id.offline_content_audio_detail_dialog_tv_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break, so after the listener is notified, control falls into the cancel
            // case and the dialog dismisses either way. The text is passed as typed, even when it
            // is empty.
            case R.id.offline_content_audio_detail_dialog_tv_update_btn:
                if (listener != null) {
                    listener.onSongNameUpdated(songNameEdit.getText().toString());
                }
            case R.id.offline_content_audio_detail_dialog_tv_cancel_btn:
                dismiss();
                break;
        }
    }

    /**
     * 更新名字接口
     */
    public interface OnSongNameUpdateListener {
        public void onSongNameUpdated(String songName);
    }
}
