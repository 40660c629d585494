/*
 * Stores the last protocol-19 upload time in milliseconds in the private "19_log" preferences,
 * returning 0 when nothing has been stored.
 */
package com.cs.commerce.musicmaker.module.buychannel;

import android.content.Context;

import com.cs.commerce.musicmaker.base.model.local.sharepreferences.PreferencesBase;

class Upload19Prefs extends PreferencesBase {

  Upload19Prefs(Context context) {
    super(context, "19_log", Context.MODE_PRIVATE);
  }

  public long getLastUploadTime() {
    return getLong("last_upload_time", 0L);
  }

  public void setLastUploadTime(long lastUploadTime) {
    putLong2("last_upload_time", lastUploadTime);
  }
}
