/*
 * Shows decode progress as percent text in a dialog that neither a back press nor a touch outside
 * can close. Its views are looked up in onCreate, so setProgress and dismiss need the dialog to
 * have been shown first.
 */
package com.cs.commerce.musicmaker.module.fastdecode.test;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;

public class DecodeProgressDialog extends Dialog {

  private TextView percentText;

  private ProgressBar progressBar;


  public DecodeProgressDialog(@NonNull Context context) {
    this(context, R.style.ProgressDialog);
  }


  public DecodeProgressDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    setCanceledOnTouchOutside(false);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_progress);

    percentText = (TextView) findViewById(R.id.progress_percent);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
  }


  /**
   * Empty on purpose: the dialog closes only when code calls dismiss.
   */
  @Override public void onBackPressed() {
    //不处理返回键
  }


  public void setProgress(double progress) {
    // Scales the 0..1 fraction by the bar's maximum, so 0.42 with a max of 100 shows "42%". Only
    // the text changes here.
    int p = (int) (progress * progressBar.getMax());
    percentText.setText(p + "%");
  }


  @Override public void dismiss() {
    super.dismiss();
    // Clears the text so a reused dialog does not show the last percent before the next update.
    percentText.setText("");
  }

}
