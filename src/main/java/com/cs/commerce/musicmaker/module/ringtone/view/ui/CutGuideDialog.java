/*
 * An Activity shown as a one-time guide overlay over the cut screen. On creation it marks the
 * guide as shown in preferences, swaps in highlighted English guide text when the device language
 * is English, and reports the show event. It closes only through the OK button or the Back key,
 * and each path reports a different click code ("1" or "2") before finishing.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.commerce.util.io.StringUtils;
import com.cs.bd.utils.SystemUtils;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;

public class CutGuideDialog extends Activity {

    private TextView shortGuideText, longGuideText;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the translucent style applies to the inflated
        // layout.
        this.setTheme(R.style.translucent_cut_guide);
        this.setContentView(R.layout.dialog_cut_dialog);
        this.shortGuideText = ((TextView)this.findViewById(R.id.cut_guide_short));
        this.longGuideText = ((TextView)this.findViewById(R.id.cut_guide_long));
        this.findViewById(R.id.cut_guide_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatisticsReporter.reportFirstGuideClick("1");
                CutGuideDialog.this.finish();
            }
        });
        // The flag is written as soon as the guide is created, not when it is closed, so the guide
        // counts as shown even if the user never presses OK; commit writes it synchronously.
        PreferenceHelper.getEditor().putBoolean("key_cut_guide_hava_been_shown", true).commit();
        applyGuideText();
        StatisticsReporter.reportFirstGuideShow();
    }

    private void applyGuideText(){
        // Lowercasing lets "EN" match "en"; for any other language the texts from the layout stay
        // as they are.
        String language = StringUtils.toLowerCase(SystemUtils.getLanguage(AppApplication.getContext()));
        if (TextUtils.equals(language, "en")){
            // The same colour value goes into every font tag, so all highlighted phrases share one
            // colour.
            Integer color = Color.rgb(0, 255, 203);
            String longText = "<font color='" + color +"'> Search </font>and"
                    +"<font color='" + color + "'> download </font>"
                    +"your favorite musics here,then"
                    +"<font color='" + color +"'> DIY </font>your personality Ringtones by it.";

            String shortText = "Or<font color='" + color +"'> try featured Ringtones </font>that we recommend here.";

            longGuideText.setText(Html.fromHtml(longText));
            shortGuideText.setText(Html.fromHtml(shortText));
        }
        // Logs the detected language for every language, not only English.
        Log.i("LanguageUtil",language);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports click code "2" and consumes the key; every other key is passed to the
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            StatisticsReporter.reportFirstGuideClick("2");
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
