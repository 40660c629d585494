/*
 * Declares the contact screen's actions: loading contacts, and setting or choosing a ringtone for
 * contacts by their position in the loaded list.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.contact.selection;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;

import java.util.List;

public interface ContactSelectionPresenter {
  void loadContacts();
  void setRingtoneToContact(int position);
  // Set ringtone to multiple contacts
  void applyRingtoneToContacts(AudioBean audioBean, List<Integer> selection);
  void pickRingtoneForContact(int position);
}
