/*
 * Confirmation dialog for deleting an audio item. The caller sets the audio with setAudio and then
 * shows the dialog. OK passes that audio to the OnAudioSelectedListener and dismisses, and cancel
 * only dismisses. Only the constructor that takes a listener stores one; the theme constructor
 * leaves it null, and OK then just closes the dialog.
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
import android.widget.TextView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioSelectedListener;

public class DeleteConfirmDialog extends Dialog implements View.OnClickListener {

    private AudioBean audio;

    private Context context;

    private OnAudioSelectedListener listener;

    private TextView okView;
    private TextView cancelView;


    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

    public DeleteConfirmDialog(@NonNull Context context,OnAudioSelectedListener listener) {
        this(context, R.style.custom_dialog);
        this.listener=listener;
    }

    public DeleteConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = context.getResources();
        //获取手机尺寸信息
        int width = resources.getDisplayMetrics().widthPixels;
        // The width is the screen width minus 100dp, for example 1080 - 300 = 780 px on a
        // density-3 screen; -1 is MATCH_PARENT for the height.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width- DrawUtils.dip2px(100), -1);

        // Inflated without a parent, so the params passed to setContentView decide the dialog
        // content size.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_delete, null);
        setContentView(view, params);

        cancelView = (TextView) findViewById(R.id.tv_delete_cancel);
        okView = (TextView) findViewById(R.id.tv_delete_ok);


        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(okView)) {
            // If setAudio was not called, or there is no listener, OK only dismisses and nothing
            // is forwarded.
            if (audio != null&&listener!=null) {
                listener.onAudioSelected(audio);
            }
            dismiss();
        } else if (v.equals(cancelView)) {
            dismiss();
        }


    }

    @Override
    public void show() {
        super.show();
    }
}
