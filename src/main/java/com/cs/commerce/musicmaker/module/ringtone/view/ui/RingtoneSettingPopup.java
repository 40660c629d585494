/*
 * Shows a full-width action menu for one AudioBean, with entries for ringtone, contact, alarm,
 * notification, rename, song source and delete. setMenuType picks which entries are visible and
 * how the four sound entries behave. Type 1 forwards them to the Listener. Any other type sets the
 * sound itself through RingtoneUtil, posting a PlayStateEvent on EventBus when write-settings
 * permission is missing, or opens contact selection. Rename, song source and delete open their
 * dialogs 500 ms after the popup is dismissed. Every dismiss restores the host window's alpha to
 * 1.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.config.AbtestConfigManager;
import com.cs.commerce.musicmaker.module.config.SoundCloudConfig;
import com.cs.commerce.musicmaker.module.event.PlayStateEvent;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.permission.PermissionManager;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioSelectedListener;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.MusicUtil;
import com.cs.commerce.musicmaker.util.RingtoneUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.cs.commerce.musicmaker.widget.dialog.ScoreDialog;

import org.greenrobot.eventbus.EventBus;

public class RingtoneSettingPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Event type codes passed into PlayStateEvent by the ringtone, alarm and notification entries.
     */
    public static int TYPE_RINGTONE = 1;
    public static int TYPE_CONTACT = 4;
    public static int TYPE_ALARM = 3;
    public static int TYPE_NOTIFICATION = 2;

    /**
     * Receives the menu actions when the menu type is 1.
     */
    public interface Listener {
        void onSetRingtone(AudioBean audioBean);
        void onSetContact(AudioBean audioBean);
        void onSetAlarm(AudioBean audioBean);
        void onSetNotification(AudioBean audioBean);
    }

    private Activity activity;

    private LinearLayout contactLayout;
    private LinearLayout alarmLayout;
    private LinearLayout notificationLayout;
    private LinearLayout ringtoneLayout;
    private LinearLayout renameLayout;
    private LinearLayout songSourceLayout;
    private LinearLayout deleteLayout;

    /**
     * Set through setMenuType. It is 0 until then, which counts as not type 1 in onClick and so
     * takes the direct-setting path.
     */
    private int menuType;
    /**
     * The audio each entry acts on, set through setAudioBean; the four sound entries only dismiss
     * when it is null.
     */
    private AudioBean audioBean;

    private float windowAlpha = 0.5f;

    private RenameDialog renameDialog;
    private SongSourceDialog songSourceDialog;
    private DeleteConfirmDialog deleteDialog;
    private Listener listener;

    private SoundCloudConfig serviceHandle;

    /**
     * Handed to each new DeleteConfirmDialog; stays null unless setSearchListener was called.
     */
    private OnAudioSelectedListener searchBean;

    public RingtoneSettingPopup(Activity context) {
        super(context);
        activity = context;
        // Full screen width, with the height sized to the menu; setOutsideTouchable lets a touch
        // outside the popup close it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Inflated without a parent, so the layout root's own params are not applied, and the
        // popup's width and height above decide the size.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_setting_ringtone, null,
                false);
        initViews(view);

        setContentView(view);

        serviceHandle = (SoundCloudConfig) AbtestConfigManager.getInstance().getConfig(498);
    }


    public int getMenuType() {
        return menuType;
    }

    /**
     * Type 1 hides delete and rename and shows the song source entry; type 2 does the opposite.
     */
    public void setMenuType(int menuType) {
        this.menuType = menuType;
        // Values other than 1 and 2 store the type but leave each entry's visibility as it was.
        if (menuType == 1) {
            deleteLayout.setVisibility(View.GONE);
            songSourceLayout.setVisibility(View.VISIBLE);
            renameLayout.setVisibility(View.GONE);
        } else if (menuType == 2) {
            deleteLayout.setVisibility(View.VISIBLE);
            songSourceLayout.setVisibility(View.GONE);
            renameLayout.setVisibility(View.VISIBLE);
        }
    }

    public AudioBean getAudioBean() {
        return audioBean;
    }

    public void setAudioBean(AudioBean audioBean) {
        this.audioBean = audioBean;
    }

    private void initViews (View view) {
        renameLayout = (LinearLayout) view.findViewById(R.id.setting_rename);
        ringtoneLayout = (LinearLayout) view.findViewById(R.id.setting_ringtone);
        contactLayout = (LinearLayout) view.findViewById(R.id.setting_contact);
        alarmLayout = (LinearLayout) view.findViewById(R.id.setting_alarm);
        notificationLayout = (LinearLayout) view.findViewById(R.id.setting_notification);
        songSourceLayout = (LinearLayout) view.findViewById(R.id.setting_song_source);
        deleteLayout = (LinearLayout) view.findViewById(R.id.setting_delete);

        renameLayout.setOnClickListener(this);
        ringtoneLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        songSourceLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(renameLayout)) {
            // A new RenameDialog is built on each tap and shown 500 ms later through
            // BackgroundExecutor, while the popup is dismissed at once.
            renameDialog = new RenameDialog(activity);
            renameDialog.setAudio(audioBean);
            BackgroundExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    renameDialog.show();
                }
            },500);

            dismiss();
        } else if (v.equals(ringtoneLayout)) {
            // Type 1 hands the choice to the Listener and does nothing else; if no listener is
            // set, the tap only closes the popup.
            if (menuType == 1) {
                if (listener != null) {
                    listener.onSetRingtone(audioBean);
                }
                dismiss();
            } else {
                if(audioBean != null){
                        // With write-settings permission the ringtone is set here, and success
                        // gives a toast and a possible score dialog; a false result shows nothing.
                        // Without permission, a PlayStateEvent with TYPE_RINGTONE (1) goes out on
                        // EventBus for a subscriber to handle.
                        if (PermissionManager.getInstance().canWriteSettings(activity)) {
                            if(RingtoneUtil.setRingtone(activity, audioBean.getPath(), audioBean.getTitle())){
                                Toast.makeText(activity, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
                                ScoreDialog.showScoreDialogIfNeeded(activity, true);
                            }
                        }else{
                            EventBus.getDefault().post(new PlayStateEvent(TYPE_RINGTONE, audioBean, false));
                        }
                    // The report is sent whether or not the ringtone was set or permission was
                    // missing; menu type 2 reports the value 4.
                    int type = getMenuType();
                    if (type == 1) {
                        StatisticsReporter.reportDefaultRingtoneSet( 1, audioBean.getTitle());
                    } else if (type == 2) {
                        StatisticsReporter.reportDefaultRingtoneSet( 4, audioBean.getTitle());
                    }
                }

                dismiss();
            }
        } else if (v.equals(contactLayout)) {
            if (menuType == 1) {
                if (listener != null) {
                    listener.onSetContact(audioBean);
                }
                dismiss();
            } else {
                if(audioBean != null){

                    // Unlike the other sound entries, this one reports before it acts.
                    int type = getMenuType();
                    if (type == 1) {
                        StatisticsReporter.reportContactRingtoneSet( 1, audioBean.getTitle());
                    } else if (type == 2) {
                        StatisticsReporter.reportContactRingtoneSet( 4, audioBean.getTitle());
                    }

                    // SelectContactActivity receives the source under key_ringtone_from, and the
                    // audio inside a Bundle under key_ringtone_bundle with the key
                    // key_ringtone_audio_bean. These keys must match what that activity reads.
                    // putSerializable requires AudioBean to be Serializable.
                    Intent contactIntent = new Intent(activity, SelectContactActivity.class);
                    contactIntent.putExtra("key_ringtone_from", SelectContactActivity.FROM_RINGTONE_SETTING);
                    Bundle bd = new Bundle();
                    bd.putSerializable("key_ringtone_audio_bean", getAudioBean());
                    contactIntent.putExtra("key_ringtone_bundle", bd);
                    activity.startActivity(contactIntent);

                }

                dismiss();
            }
        } else if (v.equals(alarmLayout)) {
            if (menuType == 1) {
                if (listener != null) {
                    listener.onSetAlarm(audioBean);
                }
                dismiss();
            } else {
                if(audioBean != null){
                        // Same flow as the ringtone entry, with setAlarmRingtone and TYPE_ALARM.
                        if (PermissionManager.getInstance().canWriteSettings(activity)) {
                            if(RingtoneUtil.setAlarmRingtone(activity, audioBean.getPath(), audioBean.getTitle())){
                                Toast.makeText(activity, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
                                ScoreDialog.showScoreDialogIfNeeded(activity, true);
                            }
                        }else{
                            EventBus.getDefault().post(new PlayStateEvent(TYPE_ALARM, audioBean, false));
                        }
                    int type = getMenuType();
                    if (type == 1) {
                        StatisticsReporter.reportAlarmSet( 1, audioBean.getTitle());
                    } else if (type == 2) {
                        StatisticsReporter.reportAlarmSet( 4, audioBean.getTitle());
                    }
                }

                dismiss();
            }
        } else if (v.equals(notificationLayout)) {
            if (menuType == 1) {
                if (listener != null) {
                    listener.onSetNotification(audioBean);
                }
                dismiss();
            } else {
                if(audioBean != null){
                        // Same flow as the ringtone entry, with setNotificationSound and
                        // TYPE_NOTIFICATION.
                        if (PermissionManager.getInstance().canWriteSettings(activity)) {
                            if(RingtoneUtil.setNotificationSound(activity, audioBean.getPath(), audioBean.getTitle())){
                                Toast.makeText(activity, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
                                ScoreDialog.showScoreDialogIfNeeded(activity, true);
                            }
                        }else{
                            EventBus.getDefault().post(new PlayStateEvent(TYPE_NOTIFICATION, audioBean, false));
                        }
                    int type = getMenuType();
                    if (type == 1) {
                        StatisticsReporter.reportNotificationSet( 1, audioBean.getTitle());
                    } else if (type == 2) {
                        StatisticsReporter.reportNotificationSet( 4, audioBean.getTitle());
                    }
                }

                dismiss();
            }
        } else if (v.equals(songSourceLayout)) {
            // Created once and reused across taps. Only the audio is replaced before each show,
            // and SongSourceDialog.show fills its views from it.
            if (songSourceDialog == null) {
                songSourceDialog = new SongSourceDialog(activity);
            }

            songSourceDialog.setAudioBean(audioBean);
            BackgroundExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the 500 ms delay the dialog appears only if RingtoneSelectActivity is
                    // still the top activity, so leaving that screen skips it.
                    if (MusicUtil.isTopActivity(activity, RingtoneSelectActivity.class.getName())) {
                        songSourceDialog.show();

                    }
                }
            },500);


            // audioBean has no null check on this path, so it must be set before the song source
            // entry is tapped.
            StatisticsReporter.reportSongAttributionClick(audioBean.getTitle());

            dismiss();
        } else if (v.equals(deleteLayout)) {
            // Built anew on each tap with the current searchBean, which may be null, and shown 500
            // ms after the popup closes.
            deleteDialog = new DeleteConfirmDialog(activity, searchBean);
            deleteDialog.setAudio(audioBean);
            BackgroundExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteDialog.show();
            }
        },500);


            dismiss();
        }
    }

    public void setWindowAlpha(float alpha) {
        // Changes the opacity of the host activity's whole window, not the popup; 1.0 is fully
        // opaque.
        if (activity != null && activity instanceof Activity) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.alpha = alpha;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Runs after every dismiss, including those from onClick, so the host window returns to
        // full opacity whatever alpha was set before.
        setWindowAlpha(1.f);
    }

    public void setSearchListener(OnAudioSelectedListener searchBean) {
        this.searchBean = searchBean;
    }

    /**
     * Replaces any previous listener; with none set, type 1 sound entries only close the popup.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
