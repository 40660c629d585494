/*
 * Connects a PersonalActivity to its inflated views in the ButterKnife style. The constructor
 * looks up three required TextViews and stores them in the activity's fields. It then finds eleven
 * required clickable views and gives each a debouncing listener that calls one activity handler.
 * Each clickable view is also kept in its own field so unbind can later detach its listener.
 * unbind clears the activity fields and these references and may run only once per instance; a
 * second call throws.
 */
package com.cs.commerce.musicmaker.module.personalcenter.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;

public class PersonalActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value marks the bindings as already cleared.
     */
    private PersonalActivity target;

    /**
     * Kept only so unbind can remove this view's listener; the fields below serve the same role.
     */
    private View itemThemeView;

    private View itemCutView;

    private View itemAlarmView;

    private View itemRingtoneView;

    private View itemContactView;

    private View itemNotificationView;

    private View backView;

    private View titleView;

    private View settingView;

    private View panelAvatarView;

    private View panelNameView;

    /**
     * source is the root to search. Each lookup throws if its id is absent or, for the typed ones,
     * is not a TextView, so a layout missing any of these ids fails at bind time rather than on
     * first use.
     */
    @UiThread
    public PersonalActivity_ViewBinding(PersonalActivity target, View source) {
        this.target = target;

        // One local is reused for each clickable lookup before it is copied into its own field.
        View view;
        // The quoted text only names the binding in the error message when the lookup fails.
        target.mCurAlarmName = Utils.findRequiredViewAsType(source, R.id.personal_me_alarm_name, "field 'mCurAlarmName'",
            TextView.class);
        target.mCurRingtoneName = Utils.findRequiredViewAsType(source, R.id.personal_me_ringtone_name, "field 'mCurRingtoneName'",
            TextView.class);
        target.mCurNotificationName = Utils.findRequiredViewAsType(source, R.id.personal_me_notification_name, "field 'mCurNotificationName'",
            TextView.class);
        view = Utils.findRequiredView(source, R.id.personal_item_theme, "method 'onClickItemTheme'");
        itemThemeView = view;
        // The anonymous listener calls the constructor's target parameter, not the field, so it
        // keeps the activity reachable until unbind removes it. DebouncingOnClickListener drops
        // clicks that arrive before it re-enables itself, so a quick double tap triggers one
        // handler call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItemTheme();
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_item_cut, "method 'onClickItemCut'");
        itemCutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItemCut();
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_item_alarm, "method 'onClickItemAlarm'");
        itemAlarmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItemAlarm();
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_item_ringtone, "method 'onClickItemRingtone'");
        itemRingtoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItemRingtone();
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_item_contact, "method 'onClickItemContact'");
        itemContactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItemContact();
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_item_notification, "method 'onClickItemNotification'");
        itemNotificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItemNotification();
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_action_bar_back, "method 'onClickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
        // The title is bound like the rest even though onClickTitle is empty, so it still receives
        // a click listener.
        view = Utils.findRequiredView(source, R.id.personal_action_bar_title, "method 'onClickTitle'");
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTitle();
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_action_bar_setting, "method 'onClickSetting'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_panel_avatar, "method 'onClickPanelAvatar'");
        panelAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPanelAvatar();
            }
        });
        // Last of the eleven clickable bindings; unbind releases each of them in turn.
        view = Utils.findRequiredView(source, R.id.personal_panel_name, "method 'onClickPanelName'");
        panelNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPanelName();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is read into a local and cleared before anything else, so a repeat call hits
        // the check and throws instead of dereferencing views that were already nulled.
        PersonalActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's TextView fields stops it from holding views after unbinding;
        // code that reads them afterwards gets null.
        target.mCurAlarmName = null;
        target.mCurRingtoneName = null;
        target.mCurNotificationName = null;

        // Each listener is removed before the reference is dropped, since the listener itself
        // holds the activity.
        itemThemeView.setOnClickListener(null);
        itemThemeView = null;
        itemCutView.setOnClickListener(null);
        itemCutView = null;
        itemAlarmView.setOnClickListener(null);
        itemAlarmView = null;
        itemRingtoneView.setOnClickListener(null);
        itemRingtoneView = null;
        itemContactView.setOnClickListener(null);
        itemContactView = null;
        itemNotificationView.setOnClickListener(null);
        itemNotificationView = null;
        backView.setOnClickListener(null);
        backView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        panelAvatarView.setOnClickListener(null);
        panelAvatarView = null;
        panelNameView.setOnClickListener(null);
        panelNameView = null;
    }
}
