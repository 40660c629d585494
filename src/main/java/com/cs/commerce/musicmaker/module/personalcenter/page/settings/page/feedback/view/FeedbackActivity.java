/*
 * Runs the feedback screen, where the user types text into the bound edit field and sends it with
 * a button in the navigation bar. initData creates the presenter, and setNavigationBar turns the
 * bar's right button into a send button. When clicked, the button passes non-empty text to the
 * presenter's send method, clears the field and shows a success toast. The click handler checks
 * that the presenter is non-null, so a click does nothing until initData has run.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.presenter.FeedbackContract;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.presenter.FeedbackPresenter;
import com.cs.commerce.musicmaker.util.DensityUtil;

public class FeedbackActivity extends BaseActivity implements FeedbackView {
    private FeedbackContract presenter;

    @BindView(R.id.personal_feedback_edit)
    EditText mFeedbackEditText;

    private ImageView sendButton;


    @Override
    public void initData() {
        // The activity is passed as both constructor arguments.
        presenter = new FeedbackPresenter(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_feedback_activity;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
    }

    @Override
    public INavigationBar.NavigationBarStyle getNavigationBarStyle() {
        return INavigationBar.NavigationBarStyle.NORMAL;
    }

    @Override
    public void setNavigationBar(NavigationBar navigationBar) {
        navigationBar.setLeftTitle2(getString(R.string.personal_setting_feed_back));
        // The cast only works if the right button sits inside a RelativeLayout; otherwise it
        // throws ClassCastException.
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) navigationBar.getRightButton().getLayoutParams();
        // 35dp is converted to pixels for the current screen density, giving a square button with
        // a 10dp right margin.
        rightParams.width = DensityUtil.dp2px(this, 35);
        rightParams.height = DensityUtil.dp2px(this, 35);
        rightParams.rightMargin = DensityUtil.dp2px(this, 10);
        navigationBar.getRightButton().setLayoutParams(rightParams);
        navigationBar.getRightButton().setVisibility(View.VISIBLE);
        navigationBar.getRightButton().setBackgroundResource(R.drawable.personal_feedback_send_sel);
        navigationBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored, but text made only of spaces is still sent.
                if (!String.valueOf(mFeedbackEditText.getText()).equals("") && presenter != null) {
                    // The second send argument is always null here.
                    presenter.send(String.valueOf(mFeedbackEditText.getText()), null);
                    // The field is cleared and the toast is shown right after send is called,
                    // without waiting for any result from the presenter.
                    mFeedbackEditText.setText("");
                    Toast.makeText(FeedbackActivity.this, R.string.personal_setting_feed_back_success_tips,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Keeps a reference to the same right-button view that was configured above.
        sendButton = navigationBar.getRightButton();
    }
}
