package com.cs.commerce.musicmaker.module.ringtone.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;

public class SongSourceDialog extends Dialog implements View.OnClickListener{

    private ImageView iconExit;
    private AudioBean audioBean;
    private TextView ringtoneNameView;
    private TextView artistView;
    private TextView copyrightView;
    private TextView urlView;
    private TextView featView;

    private Context context;

    public void setAudioBean(AudioBean audioBean) {
        this.audioBean = audioBean;
    }

    public SongSourceDialog(@NonNull Context context) {
        this(context, R.style.custom_dialog);
    }

    public SongSourceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen width in pixels minus 100 dp converted by DrawUtils; on a 1080 px screen where
        // 100 dp is 300 px, the dialog is 780 px wide.
        int marginWidth = context.getResources().getDisplayMetrics().widthPixels - DrawUtils.dip2px(100);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_song_source, null);

        setContentView(view, new ViewGroup.MarginLayoutParams(
                marginWidth,
                ViewGroup.MarginLayoutParams.MATCH_PARENT));

        iconExit = (ImageView) view.findViewById(R.id.icon_exit);
        iconExit.setOnClickListener(this);

        ringtoneNameView = (TextView) view.findViewById(R.id.tv_ringtone);
        artistView = (TextView) view.findViewById(R.id.tv_artist);
        copyrightView = (TextView) view.findViewById(R.id.tv_copyright);
        urlView = (TextView) view.findViewById(R.id.tv_url);
        featView = (TextView) view.findViewById(R.id.tv_feat);

        // Each optional row gets the same 10 dp gap between its compound drawable and its text.
        copyrightView.setCompoundDrawablePadding(DrawUtils.dip2px(10));
        urlView.setCompoundDrawablePadding(DrawUtils.dip2px(10));
        featView.setCompoundDrawablePadding(DrawUtils.dip2px(10));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(iconExit)) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // super.show must come first: on the first show it runs onCreate, and the views filled
        // below are null until then.
        super.show();
        // With a null bean, the views keep whatever the previous show put there, or the layout
        // defaults.
        if (audioBean != null) {
            ringtoneNameView.setText(audioBean.getTitle());
            artistView.setText(audioBean.getArtist());
            // TextUtils.isEmpty treats null and empty alike, so each optional row is hidden for
            // either case and shown again for a later bean that has a value. Title and artist are
            // always set, even when empty.
            if (!TextUtils.isEmpty(audioBean.getCopyRight())) {
                copyrightView.setVisibility(View.VISIBLE);
                copyrightView.setText(audioBean.getCopyRight());
            } else {
                copyrightView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(audioBean.getUrl())) {
                urlView.setVisibility(View.VISIBLE);
                urlView.setText(audioBean.getUrl());
            } else {
                urlView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(audioBean.getFeat())) {
                featView.setVisibility(View.VISIBLE);
                featView.setText(audioBean.getFeat());
            } else {
                featView.setVisibility(View.GONE);
            }
        }
    }
}
