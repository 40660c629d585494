/*
 * Builds an action-bar navigation bar from one of two custom layouts chosen by style and exposes
 * its child views and text setters. The constructor turns a null style into NONE and then calls
 * applyStyle, which puts the layout into the ActionBar, looks up the child views and wires the
 * left button to finish the activity; any other style hides the action bar. Views that the chosen
 * layout does not provide stay null, so their getters return null, and the title and button
 * setters only act in NORMAL style.
 */
package com.cs.commerce.musicmaker.base.view.navigation;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.commerce.gomusicmaker.base.R;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.util.LogUtil;

/*********************************************************************************
 * Description: 导航栏
 **********************************************************************************
 */
public class NavigationBar {

    /**
     * Finished by the left button's click listener in both NORMAL and SEARCH styles.
     */
    private Activity activity;

    /**
     * Never null after the constructor; the setters and getInputSearchEditText2 branch on it.
     */
    private INavigationBar.NavigationBarStyle style;

    /**
     * May be null; then applyStyle returns at once, every view field stays null, and the setters
     * only log an error.
     */
    private final ActionBar actionBar;

    //自定义视图
    private View customView;

    // 搜索模式下的搜索框
    private EditText searchInput;

    // 左侧图标按钮(搜索模式下，也为返回键)
    private ImageView leftButton;

    // 右侧按钮
    private ImageView rightButton;

    // 左标题
    private TextView leftTitle;

    // 中间标题
    private TextView centerTitle;

    // 右标题
    private TextView rightTitle;

    // 底部分隔线（布局中没有时为null）
    private View divider;

    public NavigationBar(Activity activity, ActionBar actionBar, INavigationBar.NavigationBarStyle style) {
        this.activity = activity;
        this.actionBar = actionBar;

        // Normalizing here sends applyStyle's switch to the default branch, which hides the bar,
        // instead of throwing as a switch on a null enum would.
        if(style == null){
            style = INavigationBar.NavigationBarStyle.NONE;
        }
        this.style = style;

        applyStyle();
    }

    /**
     * 根据不同的导航栏样式，初始化不同的组件
     */
    private void applyStyle() {

        if(actionBar == null){
            return;
        }

        switch (style){
            case NORMAL :

                actionBar.setDisplayShowCustomEnabled(true);
                // setDisplayOptions replaces all display flags with DISPLAY_SHOW_CUSTOM alone,
                // turning off the default title and home views so only the custom layout shows.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setCustomView(R.layout.navigation_bar_normal);
                // Returns the view inflated from the layout just set; every lookup below depends
                // on it.
                customView = actionBar.getCustomView();

                leftButton = (ImageView)customView.findViewById(R.id.navigation_bar_normale_iv_left_btn);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });

                leftTitle = (TextView)customView.findViewById(R.id.navigation_bar_normale_tv_left_title);
                centerTitle = (TextView)customView.findViewById(R.id.navigation_bar_normale_tv_center_title);
                rightButton = (ImageView)customView.findViewById(R.id.navigation_bar_normale_iv_right_btn);
                rightTitle = (TextView)customView.findViewById(R.id.navigation_bar_normale_right_tv);
                divider = customView.findViewById(R.id.navigation_bar_normale_divider);
                
                break;
            case SEARCH:

                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setCustomView(R.layout.navigation_bar_search);
                customView = actionBar.getCustomView();

                leftButton = (ImageView)customView.findViewById(R.id.navigation_bar_search_iv_left_btn);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
                searchInput = (EditText)customView.findViewById(R.id.navigation_bar_search_et_input_search_key);
                // The search layout has no title views, so leftTitle, centerTitle, rightTitle and
                // divider stay null in this style.
                rightButton = (ImageView)customView.findViewById(R.id.navigation_bar_search_tv_right_btn);

                break;
            default:
                // NONE or any other style hides the bar and leaves customView null, so addView2
                // will only log.
                actionBar.hide();
        }
    }


    public void setLeftButtonResId(Integer resId){
        if(actionBar == null){
            LogUtil.logError(LogUtil.LogTag.BaseView,"method setLeftBtnImgResId(Integer resId)："
                    + "mNavigationBar = " + (actionBar == null ? "null" : actionBar.toString()));
        }else {
            // Only NORMAL changes the icon; in SEARCH or NONE the call does nothing.
            switch (style){
                case NORMAL:
                    setImageResId(leftButton, resId);
                    break;
            }
        }
    }


    //获取左侧按钮组件
    public ImageView getLeftButton(){
        return leftButton;
    }


    //获取左标题组件
    public TextView getLeftTitle(){
        return leftTitle;
    }


    //获取右标题组件
    public TextView getRightTitle(){
        return rightTitle;
    }


    //获取分隔线组件，布局中没有分隔线时返回null
    public View getDivider(){
        return divider;
    }


    //获取自定义视图组件
    public View getCustomView(){
        return customView;
    }

    /*设置左标题*/
    public void setLeftTitle2(String title){
        if(actionBar == null){
            LogUtil.logError(LogUtil.LogTag.BaseView,"method setLeftTitle(String title)："
                    + "mNavigationBar = " + (actionBar == null ? "null" : actionBar.toString()));
        }else {
            // Same rule as the left button: title views exist only in the NORMAL layout.
            switch (style){
                case NORMAL:
                    setText2(leftTitle, title);
                    break;
            }
        }
    }

    //获取中间标题组件
    public TextView getCenterTitle(){
        return centerTitle;
    }

    /*设置中间标题*/
    public void setCenterTitle2(String title){
        if(actionBar == null){
            LogUtil.logError(LogUtil.LogTag.BaseView,"method setCenterTitle(String title)："
                    + "mNavigationBar = " + (actionBar == null ? "null" : actionBar.toString()));
        }else {
            switch (style){
                case NORMAL:
                    setText2(centerTitle, title);
                    break;
            }
        }
    }

    //获取右侧按钮组件
    public ImageView getRightButton(){
        return rightButton;
    }


    //获取搜索框组件
    public EditText getInputSearchEditText2(){
        // Outside SEARCH the field is never assigned, so this check adds an error log before
        // returning null.
        if(style != INavigationBar.NavigationBarStyle.SEARCH){
            LogUtil.logError(LogUtil.LogTag.BaseView,"method getInputSearchEditText()："
                    + "current navigation bar mode is not SEARCH mode, so this method must return null.");
            return null;
        }else {
            return searchInput;
        }
    }

    //将自定义视图添加至导航条中
    public void addView2(View view){
        if(customView == null){
            LogUtil.logError(LogUtil.LogTag.BaseView,"method addView()："
                    + "mRootView is null.");
            return;
        }
        try{
            // The cast fails when the layout root is not a ViewGroup; that case is logged and the
            // view is not added.
            ViewGroup viewGroup = (ViewGroup) customView;
            viewGroup.addView(view);
        } catch (ClassCastException e){
            e.printStackTrace();
            LogUtil.logError(LogUtil.LogTag.BaseView,"method addView()："
                    + "mRootView is not a ViewGroup.");
        }
    }

    //文本视图设置文本
    private void setText2(TextView mTextView, String text){
        if(mTextView == null){
            LogUtil.logError(LogUtil.LogTag.BaseView,"method setText(TextView mTextView, String text)："
                    + "mTextView is null.");
        }

        mTextView.setText(text);
        // Setting text also makes the view visible, so a title hidden in the layout appears once a
        // caller sets it.
        mTextView.setVisibility(View.VISIBLE);
    }


    //图片视图设置源
    private void setImageResId(ImageView mImageView, Integer resId){
        if(mImageView == null){
            LogUtil.logError(LogUtil.LogTag.BaseView,"method setImgResId(ImageView mImageView, Integer resId)："
                    + "mImageView is null.");
        }

        // A null id becomes 0 here instead of being auto-unboxed, which would throw
        // NullPointerException; the view is then made visible like the titles.
        mImageView.setImageResource(resId == null ? 0 : resId);
        mImageView.setVisibility(View.VISIBLE);
    }



}
