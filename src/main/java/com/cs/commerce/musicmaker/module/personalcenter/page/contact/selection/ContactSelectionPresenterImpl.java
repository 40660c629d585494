/*
 * Drives the contact selection screen: loadContacts checks a permission, then fetches contacts
 * through ContactLoader and shows them in the view. The loaded list is kept in contacts, and every
 * other method indexes it by position, so they depend on a load having completed first. A
 * contact's ringtone is either set directly through RingtoneUtil.setContactRingtone or left to a
 * picker screen opened with the contact's id.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.contact.selection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.event.ValueEvent;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.loader.ContactListenerHolder;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.loader.ContactLoader;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.bean.ContactBean;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactView;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.permission.PermissionManager;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectForContactActivity;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.RingtoneUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ContactSelectionPresenterImpl implements ContactSelectionPresenter {
    private Context context;
    private SelectContactView view;
    /**
     * Null until the first onContactsLoaded; every position argument indexes this list.
     */
    private List<ContactBean> contacts;
    /**
     * Holds the loader created by the latest loadContacts call.
     */
    private ContactListenerHolder contactLoader;

    public ContactSelectionPresenterImpl(Context context, SelectContactView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadContacts() {
        // Without permission 0, a ValueEvent(0) is posted to the default EventBus and nothing is
        // loaded.
        if(!PermissionManager.getInstance().hasPermission(0)){
            EventBus.getDefault().post(new ValueEvent(0));
        }else {
            contactLoader = new ContactLoader(context);
            // Calling setListener is what starts the load, so the callback below fires when the
            // contacts cursor is delivered.
            contactLoader.setListener(new ContactLoader.ContactListListener() {
                @Override
                public void onContactsLoaded(List<ContactBean> list) {
                    LogUtil.logDebug(null, "Contact List size = " + list.size());
                    contacts = list;
                    // The content view is switched in before the list is handed over.
                    view.showContentView2();
                    view.showContacts(contacts);
                }
            });
        }
    }

    @Override
    public void setRingtoneToContact(int position) {
        if (context instanceof Activity) {
            // Both extras come from the hosting Activity's launch intent; the ringtone is set
            // directly only when both are present.
            String simpleRingtone = ((Activity) context).getIntent().getStringExtra("key_ringtone_title");
            String ringtonePath = ((Activity) context).getIntent().getStringExtra("key_ringtone_path");
            if (simpleRingtone == null||ringtonePath==null) {
                // If either extra is missing, RingtoneSelectActivity opens with entrance_key 3 and
                // the contact id so the user can pick a sound.
                Intent intent = new Intent(context, RingtoneSelectActivity.class);
                intent.putExtra("entrance_key", 3);
                intent.putExtra("entrance_contact_id_key", contacts.get(position).getId());
                context.startActivity(intent);
            } else {
                boolean result = RingtoneUtil.setContactRingtone(context, ringtonePath, simpleRingtone, contacts.get(position).getId());
                // The toast appears only when setContactRingtone returns true.
                if (result)
                    Toast.makeText(context, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void applyRingtoneToContacts(AudioBean audioBean, List<Integer> selection) {
        // A null audioBean or an empty selection does nothing; with a non-null audioBean,
        // selection must not be null.
        if (audioBean != null && !selection.isEmpty()) {
            for (int i = 0; i < selection.size(); i++) {
                // Each entry is a position into contacts; for selection [0, 2], the same path and
                // title go to contacts 0 and 2.
                int num = selection.get(i);
                RingtoneUtil.setContactRingtone(context, audioBean.getPath(), audioBean.getTitle(), contacts.get(num).getId());
            }
            // The toast is shown once after the loop, whatever each setContactRingtone call
            // returned.
            Toast.makeText(context, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void pickRingtoneForContact(int position) {
        // Nothing happens unless context is an Activity.
        if (context instanceof Activity) {
            ContactBean bean = contacts.get(position);
            String contactId = contacts.get(position).getId();
            String contactName = contacts.get(position).getName();
            String simpleRingtone = contacts.get(position).getSimpleRingtone();

            Intent intent = new Intent(context, RingtoneSelectForContactActivity.class);

            // key_ringtone_title here carries the contact's getSimpleRingtone value, alongside the
            // whole bean and the contact's name and id.
            intent.putExtra("key_contact_bean", bean);
            intent.putExtra("key_contact_name", contactName);
            intent.putExtra("key_ringtone_title", simpleRingtone);
            intent.putExtra("key_contact_id", contactId);

            context.startActivity(intent);
        }
    }
}
