/*
 * Performs actions on one already-saved audio file identified by its path. The actions are: set it
 * as alarm, ringtone or notification sound; open the contact picker; preview it through the shared
 * MediaPlayerProxy; or finish the editing flow. The title is derived once in the constructor from
 * the file name, and the sound and contact actions run only when both path and title are non-null.
 */
package com.cs.commerce.musicmaker.module.ringtone.control;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.core.BaseTask;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.ringtone.MediaPlayerProxy;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.util.RingtoneUtil;

public class RingtoneActionPresenter extends BaseTask implements CutPlayback {

    private Context context;
    private String path;
    private String title;

    public RingtoneActionPresenter(Context context, String path) {
        this.context = context;
        this.path = path;
        // Example: the path "/music/Ring.mp3" gives the title "Ring".
        title = this.path != null ? getBaseName(this.path) : null;
    }

    @Override
    public void setAsAlarm() {
        if (path != null && title != null) {
            RingtoneUtil.setAlarmRingtone(context, path, title);
            Toast.makeText(context, R.string.offline_content_set_ringtone_success,
                Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setAsRingtone() {
        if (path != null && title != null) {
            RingtoneUtil.setRingtone(context, path, title);
            Toast.makeText(context, R.string.offline_content_set_ringtone_success,
                Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setAsNotification() {
        if (path != null && title != null) {
            RingtoneUtil.setNotificationSound(context, path, title);
            Toast.makeText(context, R.string.offline_content_set_ringtone_success,
                Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void assignToContact() {
        if (path != null && title != null) {
            Intent intent = new Intent(context, SelectContactActivity.class);
            intent.putExtra("key_ringtone_path", path);
            intent.putExtra("key_ringtone_title", title);
            context.startActivity(intent);
        }
    }

    @Override
    public void finishEditing() {
        // The select screen is started first, then two broadcasts are sent with the finish-cut and
        // finish-edit actions.
        Intent intent = new Intent(context, RingtoneSelectActivity.class);
        intent.putExtra("extra_from_edit_finish", true);
        context.startActivity(intent);
        //通知关闭
        context.sendBroadcast(new Intent(
            "com.easyringtonemaker.mp3cutter.action_finish_cut_activity"));
        context.sendBroadcast(new Intent(
            "com.easyringtonemaker.mp3cutter.action_finish_edit_activity"));
    }

    @Override
    public void playPreview() {
        // Stop and pause below act on the shared player without checking the path.
        if (path != null) {
            MediaPlayerProxy.getInstance().playFile(path);
        }
    }

    @Override
    public void stopPreview() {
        MediaPlayerProxy.getInstance().stop();
    }

    @Override
    public void pausePreview() {
        MediaPlayerProxy.getInstance().pause();
    }

    /***
     * 根据文件路径得到基础名称,不是全路径
     *
     * @param path
     * @return
     */
    @Override
    public String getBaseName(String path) {
        // Takes the text between the last "/" and the last ".". For "/music/Ring.mp3" that is
        // substring(7, 11), which gives "Ring". The path must have a "." after its last "/", or
        // substring throws.
        return path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
    }


    @Override
    public String getExtension(String path) {
        // Keeps the dot: "/music/Ring.mp3" gives ".mp3". A path without "." throws.
        return path.substring(path.lastIndexOf("."), path.length());
    }
}
