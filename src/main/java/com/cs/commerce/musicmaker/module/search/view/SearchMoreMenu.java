/*
 * A popup menu of actions for one audio item: rename, set as phone, contact, alarm or notification
 * ringtone, song source, download and delete. Callers set the audio bean, the page type, the
 * download state, the listener and the search helper, then show it. Each click goes through
 * onClick. For an online search item in download state 1, the action is handed to
 * OnMenuActionListener with a TYPE_ code. Otherwise it is applied here through RingtoneUtil, the
 * contact picker or a dialog. Every branch ends in dismiss, which restores the host window's
 * alpha.
 */
package com.cs.commerce.musicmaker.module.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.event.AudioIndexEvent;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.permission.PermissionManager;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.DeleteConfirmDialog;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.RenameDialog;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.SongSourceDialog;
import com.cs.commerce.musicmaker.module.search.adapter.RingtoneSearchAdapter;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioSelectedListener;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.MusicUtil;
import com.cs.commerce.musicmaker.util.RingtoneUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import org.greenrobot.eventbus.EventBus;

public class SearchMoreMenu extends PopupWindow implements View.OnClickListener {
    /**
     * Action codes passed to OnMenuActionListener and AudioIndexEvent. They are separate from the
     * page type held in type, even though both use the numbers 3 and 4.
     */
    public static int TYPE_DOWNLOAD = 0;
    public static int TYPE_RINGTONE = 1;
    public static int TYPE_ALARM = 3;
    public static int TYPE_NOTIFICATION = 2;
    public static int TYPE_CONTACT = 4;
    private Context context;
    public LinearLayout renameButton,
            ringtoneButton,
            contactButton,
            alarmButton,
            notificationButton,
            songSourceButton,
            downloadButton,
            deleteButton;

    private View downloadDivider;
    private TextView downloadText, deleteText, renameText;
    private ImageView downloadIcon, deleteIcon, renameIcon;
    /**
     * Receives actions for online search items and all download clicks; a null listener makes
     * those clicks just close the menu.
     */
    private OnMenuActionListener listener;
    // Page type; decides which menu items are shown (3 and 4 change the menu)
    private int type;
    private float dimAlpha = 0.5f;
    private SongSourceDialog songSourceDialog;
    private AudioBean audioBean;
    /**
     * Last value given to setDownloadState; isOnlineSearchAudio treats an item as online only
     * while this is 1.
     */
    private int downloadState;

    private RenameDialog renameDialog;
    /**
     * Gates the rename and delete dialogs in onClick; when false those rows still close the menu
     * but open nothing.
     */
    private boolean canEdit = true;
    private OnAudioSelectedListener searchHelper;
    private DeleteConfirmDialog deleteDialog;

    /**
     * Being outside-touchable and focusable lets taps outside the popup close it. The transparent
     * drawable gives the window a background, which older platform versions need before outside
     * touches dismiss it.
     */
    public SearchMoreMenu(Context context) {
        super(context);
        this.context = context;
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_search_more_menu, null, false);
        bindViews(contentView);
        setContentView(contentView);
    }

    public int getType() {
        return type;
    }

    /**
     * When type is 4, updateUnclickableState reads audioBean, so setAudioBean must be called
     * before setType or this throws a NullPointerException.
     */
    public void setType(int type) {
        this.type = type;
        updateMenuVisibility();
        updateUnclickableState();
    }

    public AudioBean getAudioBean() {
        return audioBean;
    }

    public void setAudioBean(AudioBean audioBean) {
        this.audioBean = audioBean;
    }

    /**
     * The download label gets its own listener so a tap on the text reaches the same branch as a
     * tap on the row.
     */
    private void bindViews(View view) {
        renameButton = (LinearLayout) view.findViewById(R.id.setting_rename);
        ringtoneButton = (LinearLayout) view.findViewById(R.id.setting_ringtone);
        contactButton = (LinearLayout) view.findViewById(R.id.setting_contact);
        alarmButton =  (LinearLayout) view.findViewById(R.id.setting_alarm);
        notificationButton = (LinearLayout) view.findViewById(R.id.setting_notification);
        songSourceButton = (LinearLayout) view.findViewById(R.id.setting_song_source);
        downloadButton =  (LinearLayout) view.findViewById(R.id.setting_download);
        deleteButton =  (LinearLayout) view.findViewById(R.id.setting_delete);
        downloadDivider = view.findViewById(R.id.view_download_divider);
        downloadText = (TextView) view.findViewById(R.id.tv_download);
        deleteText = (TextView) view.findViewById(R.id.tv_delete);
        renameText = (TextView) view.findViewById(R.id.tv_rename);
        downloadIcon = (ImageView) view.findViewById(R.id.iv_setting_download);
        renameIcon = (ImageView) view.findViewById(R.id.iv_setting_rename);
        deleteIcon = (ImageView) view.findViewById(R.id.iv_setting_delete);
        // 去掉歌曲来源
        songSourceButton.setVisibility(View.GONE);
        renameButton.setOnClickListener(this);
        ringtoneButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        notificationButton.setOnClickListener(this);
        songSourceButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        downloadText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every branch dismisses the popup. Delayed dialogs are posted with a 500 ms delay, so
        // dismiss has already run by the time they show.
        if (view.equals(renameButton)) {
            if (canEdit) {
                StatisticsReporter.reportSongRename("");
                // A new dialog is built on each click, so it always holds the audio bean current
                // at click time.
                renameDialog = new RenameDialog(context);
                renameDialog.setAudio(audioBean);
                BackgroundExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        renameDialog.show();
                    }
                }, 500L);
            }
            dismiss();
        } else if (view.equals(ringtoneButton)) {
            if (audioBean != null) {
                // Set audio as ringtone
                if (PermissionManager.getInstance().canWriteSettings(context)) {
                    if (isOnlineSearchAudio()){
                        if (listener != null) {
                            listener.onMenuAction(audioBean, TYPE_RINGTONE);
                        }
                    } else {
                        if (RingtoneUtil.setRingtone(context, audioBean.getPath(), audioBean.getTitle())) {
                            Toast.makeText(context, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    EventBus.getDefault().post(new AudioIndexEvent(TYPE_RINGTONE, audioBean));
                }
                // Statistics are sent whether or not the setting succeeded: code 7 for page type
                // 4, 8 for page type 3, and nothing for other page types.
                int type = getType();
                if (type == 4) {
                    StatisticsReporter.reportDefaultRingtoneSet(7, audioBean.getTitle());
                } else if (type == 3) {
                    StatisticsReporter.reportDefaultRingtoneSet(8, audioBean.getTitle());
                }
            }
            dismiss();
        } else if (view.equals(contactButton)) {
            if (audioBean != null) {
                int type = getType();
                if (type == 4) {
                    StatisticsReporter.reportContactRingtoneSet(7, audioBean.getTitle());
                } else if (type == 3) {
                    StatisticsReporter.reportContactRingtoneSet(8, audioBean.getTitle());
                }
                // Set song as contact ringtone
                if (isOnlineSearchAudio()) {
                    if (listener!=null)
                        listener.onMenuAction(audioBean, TYPE_CONTACT);
                } else {
                    Intent intent = new Intent(context, SelectContactActivity.class);
                    intent.putExtra("key_ringtone_from", SelectContactActivity.FROM_SELECT);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_ringtone_audio_bean", getAudioBean());
                    intent.putExtra("key_ringtone_bundle", bundle);
                    context.startActivity(intent);
                }
            }
            dismiss();
        } else if (view.equals(alarmButton)) {
            if (audioBean != null) {
                // Set song as alarm ringtone
                if (PermissionManager.getInstance().canWriteSettings(AppApplication.getContext())) {
                    if (isOnlineSearchAudio()) {
                        if (listener!=null)
                            listener.onMenuAction(audioBean, TYPE_ALARM);
                    } else {
                        if (RingtoneUtil.setAlarmRingtone(context, audioBean.getPath(), audioBean.getTitle())) {
                            Toast.makeText(context, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    EventBus.getDefault().post(new AudioIndexEvent(TYPE_ALARM, audioBean));
                }

                int type = getType();
                if (type == 4) {
                    StatisticsReporter.reportAlarmSet(7, audioBean.getTitle());
                } else if (type == 3) {
                    StatisticsReporter.reportAlarmSet(8, audioBean.getTitle());
                }
            }
            dismiss();
        } else if (view.equals(notificationButton)) {
            if (audioBean != null) {
                // Set song as notification ringtone
                if (PermissionManager.getInstance().canWriteSettings(AppApplication.getContext())) {
                    if (isOnlineSearchAudio()) {
                        if (listener != null)
                            listener.onMenuAction(audioBean, TYPE_NOTIFICATION);
                    } else {
                        if (RingtoneUtil.setNotificationSound(context, audioBean.getPath(), audioBean.getTitle())) {
                            Toast.makeText(context, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    EventBus.getDefault().post(new AudioIndexEvent(TYPE_NOTIFICATION, audioBean));
                }

                int type = getType();
                if (type == 4) {
                    StatisticsReporter.reportNotificationSet(7, audioBean.getTitle());
                } else if (type == 3) {
                    StatisticsReporter.reportNotificationSet(8, audioBean.getTitle());
                }
            }
            dismiss();
        } else if (view.equals(songSourceButton)) {
            // The song-source dialog is created once and reused; only its audio bean is replaced
            // on each click.
            if (songSourceDialog == null) {
                songSourceDialog = new SongSourceDialog(context);
            }
            songSourceDialog.setAudioBean(audioBean);
            BackgroundExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 当前页面才显示
                    if (MusicUtil.isTopActivity(SearchMoreMenu.this.context, RingtoneSelectActivity.class.getName())) {
                        songSourceDialog.show();

                    }
                }
            }, 500L);
            StatisticsReporter.reportSongAttributionClick(audioBean.getTitle());
            dismiss();
        } else if (view.equals(downloadButton) || view.equals(downloadText)) {
            // Call Download action
            if (listener != null) {
                listener.onMenuAction(audioBean, TYPE_DOWNLOAD);
            }
            dismiss();
        } else if (view.equals(deleteButton)) {
            if (canEdit) {
                // The search helper is handed to the dialog so the delete confirmation can report
                // back to it; it may be null if setSearchHelper was never called.
                deleteDialog = new DeleteConfirmDialog(context, searchHelper);
                deleteDialog.setAudio(audioBean);
                BackgroundExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteDialog.show();
                    }
                }, 500L);
            }
            dismiss();
        }
    }

    public void setWindowAlpha(float colorFactor) {
        // Only an Activity context has a window to change. With any other context this does
        // nothing, so dimming and restoring are skipped.
        if (context != null && context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Alpha applies to the whole host window: for example, 0.5 dims it to half and 1
            // restores full opacity.
            layoutParams.alpha = colorFactor;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void dismiss() {
        // PopupWindow also routes outside-touch dismissal through dismiss, so the alpha reset
        // happens however the menu closes.
        super.dismiss();
        setWindowAlpha(1f);
    }

    /**
     * Items are only ever hidden here, never shown again. A menu reused with a different page type
     * keeps whatever an earlier type hid.
     */
    public void updateMenuVisibility() {
        int type = getType();
        if (type == 4) {
            downloadButton.setVisibility(View.GONE);
            downloadDivider.setVisibility(View.GONE);
        } else if (type == 3) {
            deleteButton.setVisibility(View.GONE);
            renameButton.setVisibility(View.GONE);
        }
    }

    /**
     * For page type 4 only. A path under /system/media/audio greys out delete, and a non-empty
     * ringtone tag greys out both delete and rename. An empty path skips both checks even when a
     * tag is present.
     */
    public void updateUnclickableState() {
        if (type == 4) {
            String path = audioBean.getPath();
            if (!TextUtils.isEmpty(path)) {
                if (path.contains("/system/media/audio")) {
                    deleteButton.setBackgroundResource(R.color.contact_item_tag_color);
                    deleteText.setTextColor(AppApplication.getContext().getResources().getColor(R.color.setting_text_color_unclickable));
                    // Turning clickable off works because the listener was attached earlier in
                    // bindViews. Attaching a listener again would make the row clickable again,
                    // and nothing here restores the enabled look.
                    deleteButton.setClickable(false);
                    deleteIcon.setBackgroundResource(R.mipmap.icon_setting_delete_no);
                }
                if (!TextUtils.isEmpty(audioBean.getRingtoneTag())) {
                    deleteButton.setBackgroundResource(R.color.contact_item_tag_color);
                    deleteText.setTextColor(AppApplication.getContext().getResources().getColor(R.color.setting_text_color_unclickable));
                    deleteButton.setClickable(false);
                    deleteIcon.setBackgroundResource(R.mipmap.icon_setting_delete_no);
                    renameButton.setBackgroundResource(R.color.contact_item_tag_color);
                    renameText.setTextColor(AppApplication.getContext().getResources().getColor(R.color.setting_text_color_unclickable));
                    renameButton.setClickable(false);
                    renameIcon.setBackgroundResource(R.mipmap.icon_setting_rename_no);
                }
            }
        }
    }

    /**
     * Only false changes the look, greying the rename and delete text; passing true re-enables the
     * dialogs but leaves any grey text as it is.
     */
    public void setEditable(boolean edit) {
        canEdit = edit;
        if (!edit) {
            renameText.setTextColor(AppApplication.getContext().getResources().getColor(R.color.setting_text_color_unclickable));
            deleteText.setTextColor(AppApplication.getContext().getResources().getColor(R.color.setting_text_color_unclickable));
        }
    }

    public void setListener(OnMenuActionListener listener) {
        this.listener = listener;
    }

    public void setSearchHelper(OnAudioSelectedListener searchHelper) {
        this.searchHelper = searchHelper;
    }

    /**
     * 标记下载状态
     */
    public void setDownloadState(int state) {
        // States 1, 2 and 3 restyle the download row; any other value is stored but leaves the row
        // unchanged. Only the label's clickability is toggled; the row keeps its own listener.
        downloadState = state;
        if (state == 1) {
            downloadText.setText(AppApplication.getContext().getString(R.string.setting_download));
            downloadText.setTextColor(Color.WHITE);
            downloadButton.setBackgroundResource(R.drawable.selector_setting);
            downloadIcon.setBackgroundResource(R.mipmap.icon_setting_download);
            downloadText.setClickable(true);
        } else if (state == 2) {
            downloadText.setText(AppApplication.getContext().getString(R.string.setting_downloading));
            downloadText.setTextColor(AppApplication.getContext().getResources().getColor(R.color.setting_text_color_unclickable));
            downloadButton.setBackgroundResource(R.color.contact_item_tag_color);
            downloadText.setClickable(false);
            downloadIcon.setBackgroundResource(R.mipmap.icon_setting_downloading);
        } else if (state == 3) {
            downloadText.setText(AppApplication.getContext().getString(R.string.setting_downloaded));
            downloadButton.setBackgroundResource(R.color.contact_item_tag_color);
            downloadText.setTextColor(AppApplication.getContext().getResources().getColor(R.color.setting_text_color_unclickable));
            downloadText.setClickable(false);
            downloadIcon.setBackgroundResource(R.mipmap.icon_setting_downloaded);
        }
    }

    /**
     * For example, an OnlineAudios item in download state 3 returns false, so the ringtone
     * branches set it from its local path instead of calling the listener. A null bean also
     * returns false.
     */
    private boolean isOnlineSearchAudio(){
        return audioBean != null
                && audioBean.getLayoutType() == RingtoneSearchAdapter.SearchLayoutType.OnlineAudios.value
                && downloadState == 1;
    }

    /**
     * Called with the menu's audio bean and one of the TYPE_ action codes; for download the bean
     * may be whatever was last set, including null.
     */
    public interface OnMenuActionListener {
        void onMenuAction(AudioBean audioBean, int type);
    }
}
