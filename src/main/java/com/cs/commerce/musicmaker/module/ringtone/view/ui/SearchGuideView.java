/*
 * Supplies the content and placement of a search guide. It splits one tip string into two lines,
 * highlights the search, download and edit words in a fixed color, and forwards taps on the go-it
 * button to a listener set through setGoItListener. The remaining getters return fixed alignment,
 * gravity and offset values for the guide framework.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.ui;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.guideview.GuideViewProvider;

public class SearchGuideView implements GuideViewProvider {

    private View.OnClickListener clickListener;
    private Button goItButton;
    private TextView descriptionView1;
    private TextView descriptionView2;

    private int highlightColor = Color.parseColor("#ffc400");

    @Override
    public View inflateView(LayoutInflater inflater) {
        LinearLayout content = (LinearLayout) inflater.inflate(R.layout.layout_search_guide_dialog, null);
        goItButton = (Button) content.findViewById(R.id.bt_go_it);
        descriptionView1 = (TextView) content.findViewById(R.id.tv_description1);
        descriptionView2 = (TextView) content.findViewById(R.id.tv_description2);

        String text = AppApplication.getContext().getString(R.string.guide_search_tip);
        // The tip string must contain a comma, or index 1 is out of range. split drops the comma,
        // so it is added back to the first line, and anything after a second comma is lost. For
        // example, "A, B" gives text1 "A," and text2 " B".
        String text1 = text.split(",")[0] + ",";
        String text2 = text.split(",")[1];

        String searchText = AppApplication.getContext().getString(R.string.search);
        String downloadText = AppApplication.getContext().getString(R.string.download);
        String editText = AppApplication.getContext().getString(R.string.edit);
        
        // Only the first occurrence of each word is highlighted, and search is looked for only in
        // the first line, download and edit only in the second. For example, text1 "Tap Search,"
        // with searchText "Search" gives start 4 and end 10.
        int searchTextStart = text1.indexOf(searchText);
        int searchTextEnd = searchTextStart + searchText.length();
        int downloadTextStart = text2.indexOf(downloadText);
        int downloadTextEnd = downloadTextStart + downloadText.length();
        int editTextStart = text2.indexOf(editText);
        int editTextEnd = editTextStart + editText.length();
        SpannableString ss1 = new SpannableString(text1);
        SpannableString ss2 = new SpannableString(text2);
        // indexOf returns -1 when a word is missing, for instance from a translation that words it
        // differently, and that word is then left uncolored.
        if (searchTextStart >= 0) {
            ss1.setSpan(new ForegroundColorSpan(highlightColor), searchTextStart, searchTextEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (downloadTextStart >= 0) {
            ss2.setSpan(new ForegroundColorSpan(highlightColor), downloadTextStart, downloadTextEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (editTextStart >= 0) {
            ss2.setSpan(new ForegroundColorSpan(highlightColor), editTextStart, editTextEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        descriptionView1.setText(ss1);
        descriptionView2.setText(ss2);

        goItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setGoItListener is called are ignored. The listener is read at click
                // time, so it may be set after inflateView.
                if(clickListener != null){
                    clickListener.onClick(v);
                }
            }
        });

        return content;
    }

    @Override
    public int getAlign() {
        return 4;
    }

    @Override
    public int getGravity() {
        return 48;
    }

    @Override
    public int getOffsetX() {
        return DrawUtils.dip2px(0.0F);
    }

    @Override
    public int getOffsetY() {
        return DrawUtils.dip2px(18.0F);
    }

    public void setGoItListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

}
