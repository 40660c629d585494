/*
 * Shows the personal-center screen from layout personal_activity: three name labels plus clickable
 * rows and action-bar items, bound by annotations. Each click handler forwards to a
 * PersonalPresenter, here a PersonalCenterNavigator built in initData, except back, which only
 * finishes the activity. On every resume the three labels are refilled from presenter getters.
 */
package com.cs.commerce.musicmaker.module.personalcenter.view;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.personalcenter.navigation.PersonalCenterNavigator;
import com.cs.commerce.musicmaker.module.personalcenter.navigation.PersonalPresenter;

public class PersonalActivity extends BaseActivity {
    /**
     * Created only in initData. Every click handler except back checks it for null, so clicks
     * before then are ignored, but onResume calls it without a check.
     */
    private PersonalPresenter mPresenter;

    @BindView(R.id.personal_me_alarm_name)
    TextView mCurAlarmName;

    @BindView(R.id.personal_me_ringtone_name)
    TextView mCurRingtoneName;

    @BindView(R.id.personal_me_notification_name)
    TextView mCurNotificationName;

    @OnClick(R.id.personal_item_theme)
    public void onClickItemTheme() {
        if (mPresenter != null) {
            mPresenter.openThemes();
        }
    }

    @OnClick(R.id.personal_item_cut)
    public void onClickItemCut() {
        if (mPresenter != null) {
            mPresenter.openCuttedHistory();
        }
    }

    @OnClick(R.id.personal_item_alarm)
    public void onClickItemAlarm() {
        if (mPresenter != null) {
            mPresenter.openRingtoneSelectForCall();
        }
    }

    @OnClick(R.id.personal_item_ringtone)
    public void onClickItemRingtone() {
        if (mPresenter != null) {
            mPresenter.openRingtoneSelectForAlarm();
        }
    }

    @OnClick(R.id.personal_item_contact)
    public void onClickItemContact() {
        if (mPresenter != null) {
            mPresenter.openContacts();
        }
    }

    @OnClick(R.id.personal_item_notification)
    public void onClickItemNotification() {
        if (mPresenter != null) {
            mPresenter.openRingtoneSelectForNotification();
        }
    }

    @OnClick(R.id.personal_action_bar_back)
    public void onClickBack() {
        // Closes the activity directly, without consulting the presenter.
        finish();
    }

    /**
     * Empty handler: the title still gets a listener, so taps are consumed with no effect. The
     * avatar and name panels below behave the same way.
     */
    @OnClick(R.id.personal_action_bar_title)
    public void onClickTitle() {
    }

    @OnClick(R.id.personal_action_bar_setting)
    public void onClickSetting() {
        if (mPresenter != null) {
            mPresenter.openSettings();
        }
    }

    @OnClick(R.id.personal_panel_avatar)
    public void onClickPanelAvatar() {
    }

    @OnClick(R.id.personal_panel_name)
    public void onClickPanelName() {
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public INavigationBar.NavigationBarStyle getNavigationBarStyle() {
        // Returns NONE, since this screen draws its own action bar items (back, title, setting)
        // from its layout.
        return INavigationBar.NavigationBarStyle.NONE;
    }

    @Override
    public void setNavigationBar(NavigationBar navigationBar) {

    }

    @Override
    public void initData() {
        mPresenter = new PersonalCenterNavigator(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so values are reread after returning from any screen opened from
        // here. A null getter result is shown as the four-letter text null rather than left blank.
        mCurAlarmName.setText(mPresenter.getCurrentRingtoneName() != null ? mPresenter
                .getCurrentRingtoneName() : "null");
        mCurRingtoneName.setText(mPresenter.getDefaultRingtoneName() != null ? mPresenter
                .getDefaultRingtoneName() : "null");
        mCurNotificationName.setText(mPresenter.getCurrentRingtonePath() != null ? mPresenter
                .getCurrentRingtonePath() : "null");
    }
}
