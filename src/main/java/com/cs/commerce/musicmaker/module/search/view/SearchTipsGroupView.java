/*
 * Lays out tappable hot-word chips left to right in horizontal rows stacked vertically. A new row
 * starts when the next chip would pass the screen width minus 36dp. init filters HotWordBean
 * entries down to at most ten words, and the List overload converts them to an array. The array
 * overload inflates one chip per word and reports each tap as the word's index in that array.
 */
package com.cs.commerce.musicmaker.module.search.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.utils.DrawUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.search.bean.HotWordBean;
import com.cs.commerce.musicmaker.module.search.listener.OnIndexChangeListener;

import java.util.ArrayList;
import java.util.List;

public class SearchTipsGroupView extends LinearLayout{
    /**
     * Used to inflate chips and by getScreenWidth, which casts it to Activity, so the view must be
     * created with an Activity context.
     */
    private Context context;


    public SearchTipsGroupView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
    }

    public SearchTipsGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
    }

    public SearchTipsGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
    }

    /**
     * Rows are appended to whatever children this layout already has; nothing is removed, so a
     * second call adds a second set of rows.
     */
    public void initViews(String[] tags, final OnIndexChangeListener listener) {
        int measureWidth = 0;
        // Row width comes from the screen, not from this view's own width.
        int screenWidth = getScreenWidth() - DrawUtils.dip2px(36);
        LinearLayout.LayoutParams rowLp = null;
        LinearLayout rowView = null;
        // True while the current row holds no chip yet; a new row object is created only then.
        boolean newLine = true;
        final int n = tags.length;
        for (int i = 0;i < n; i ++) {
            if (newLine) {
                rowView = new LinearLayout(context);
                rowView.setOrientation(HORIZONTAL);
                rowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowLp.bottomMargin = DrawUtils.dip2px(12);
            }

            View view = LayoutInflater.from(context).inflate(R.layout.search_hot_tip_item,null);
            TextView textView = (TextView) view.findViewById(R.id.text);

            //前3个热搜更换样式
            if(i < 3) {
                // The first three words get the highlighted background and text colour.
                textView.setBackground(context.getResources().getDrawable(R.drawable.bg_hot_word_origan));
                textView.setTextColor(context.getResources().getColor(R.color.blue_0bffb7));
            }
            textView.setText(tags[i]);
            // Copied into a final local so each click listener reports its own position.
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onIndexChanged(index);
                    }
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = DrawUtils.dip2px(10);
            int spaceWidth = DrawUtils.dip2px(10);
            // Each chip counts its natural width plus 10dp, matching its right margin.
            measureWidth += getViewWidth(textView) + spaceWidth;      //如果累加值大于控件宽度换行
            // 空行中放不下的item仍放入该行，避免反复换行
            if (measureWidth > screenWidth && !newLine) {
                measureWidth = 0;
                newLine = true;
                i --;
                addView(rowView, rowLp);    //当前行已满，未加入的item放到下一行
                continue;
            } else {
                newLine = false;
            }

            rowView.addView(view, lp);
        }
        // Adds the last, partly filled row; inside the loop a row is added only when a later chip
        // overflows it.
        addView(rowView, rowLp);
    }

    public void initViews(List<String> tag, final OnIndexChangeListener listener){
        // Null or empty lists return here without adding any rows.
        if(tag == null || tag.size() <=0){
            return;
        }

        String[] strings =  new String[tag.size()];
        for(int i = 0; i < strings.length; i ++){
            strings[i] = tag.get(i);
        }

        initViews(strings,listener);

    }

    public void init(List<HotWordBean> tags, final OnIndexChangeListener listener) {
        List<String> result = new ArrayList<>();
        // Null beans and null or empty words are skipped, so the index reported on a tap counts
        // only the kept words.
        for (int i = 0; i < tags.size(); i++) {
            HotWordBean bean = tags.get(i);
            if (bean != null) {
                String str = bean.getWord();
                if (!TextUtils.isEmpty(str)) {
                    result.add(str);
                }
            }
        }
        if (result.size() > 10) {
            // Keeps the first ten usable words in their original order.
            result = result.subList(0, 10);
        }

        initViews(result, listener);
    }


    /**
     * 获取屏幕宽度
     * @return int
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取View的实际宽度
     * @param child 子view
     * @return int
     */
    private int getViewWidth(View child) {
        // UNSPECIFIED with size 0 lets the chip measure to its natural size, so its width is known
        // before it is attached to a row.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(w, h);
        return child.getMeasuredWidth();
    }



}
