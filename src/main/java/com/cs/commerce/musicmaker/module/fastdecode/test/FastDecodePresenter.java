/*
 * Drives a cut-audio screen through a FastDecodeView. startDecode decodes the file on a background
 * task, reports throttled progress and keeps the decoded file for saving. openForEditing loads the
 * same file into a RingtoneCutBiz whose callbacks come back to this class. onEncodeSuccess sets
 * decodeSucceeded, and only then does updateRange pass range changes on and set fadeActive.
 * onCutRequest uses fadeActive to choose between the editor's path, which ends in onSaveSuccess,
 * and saveCutFile, which writes a slice of the decoded file directly.
 */
package com.cs.commerce.musicmaker.module.fastdecode.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.AppConfig;
import com.cs.commerce.musicmaker.module.event.ShowEvent;
import com.cs.commerce.musicmaker.module.fastdecode.info.DecodeInfo;
import com.cs.commerce.musicmaker.module.fastdecode.soundfile.CheapSoundFile;
import com.cs.commerce.musicmaker.module.ringtone.PcmPlayer;
import com.cs.commerce.musicmaker.module.ringtone.database.CutAudioDao;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.bean.PcmData;
import com.cs.commerce.musicmaker.module.ringtone.biz.edit.CutBiz;
import com.cs.commerce.musicmaker.module.ringtone.biz.edit.RingtoneCutBiz;
import com.cs.commerce.musicmaker.module.ringtone.view.editfinish.EditFinishActivity;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.nio.ShortBuffer;

public class FastDecodePresenter extends CutBiz.EmptyCutListener implements FastDecodeContract, PcmPlayer.PlaybackListener {

  private PcmPlayer player;

  private FastDecodeView view;

  private CutBiz editor;

  private CheapSoundFile decodedFile;

  private long lastReportTime;

  private boolean fadeActive;

  private boolean decodeSucceeded;


  /**
   * The view must also be an Activity, because getFileInfo casts it to one.
   */
  public FastDecodePresenter(FastDecodeView view) {
    this.view = view;
    editor = new RingtoneCutBiz();
  }


  @Override public AudioFileInfo getFileInfo(String srcPath) {
    AudioFileInfo info = new AudioFileInfo();
    String ext = getExtension(srcPath);
    info.setExtension(ext);

    DecodeInfo decodeInfo = new DecodeInfo((Activity) view, srcPath);

    info.setName(decodeInfo.name);
    info.setArtist(decodeInfo.artist);
    info.setTitle(decodeInfo.title);
    info.setAlbum(decodeInfo.album);
    info.setDuration(decodeInfo.duration);
    info.setFilePath(srcPath);

    return info;
  }


  @Override public void startDecode(String srcPath) {
    view.showLoading();
    // Resetting the timestamp here makes the first progress update appear only after more than 100
    // ms of decoding.
    lastReportTime = System.currentTimeMillis();

    final File file = new File(srcPath);
    final CheapSoundFile.DecodeProgressListener listener = new CheapSoundFile.DecodeProgressListener() {
      @Override
      public boolean onProgress(double fractionComplete) {
        LogUtil.logDebug(LogUtil.LogTag.fastdecode, "解码进度报告 = " + fractionComplete);
        long now = System.currentTimeMillis();

        // Throttles view updates. With reports at 50 ms and 120 ms after the start, only the 120
        // ms one reaches the view, and the next must come after 220 ms.
        if (now - lastReportTime > 100) {
          view.showProgress(fractionComplete);
          lastReportTime = now;
        }

        return true;
      }
    };

    BackgroundExecutor.runInBackground(new Runnable() {
      @Override
      public void run() {
        // These view calls run inside the background task and are not posted through
        // runOnMainThread the way saveCutFile's last step is.
        CheapSoundFile decoder = null;
        try {
          decoder = CheapSoundFile.create(file.getAbsolutePath(), listener);

          // A null decoder is logged and only hides the loading view. onDecodeFinished is never
          // called and decodedFile stays unchanged.
          if (decoder == null) {
            view.hideLoading();
            Crashlytics.logException(new Throwable("can not open this file ,unsupport extension"));
            return;
          }

        } catch (IOException e) {
          view.hideLoading();
          Crashlytics.logException(new Throwable("IOException when CheapSoundFile.create()"));
          e.printStackTrace();
          return;
        }

        // saveCutFile writes from this field, so a cut is only possible after this assignment has
        // run.
        decodedFile = decoder;
        if (view != null) {
          view.hideLoading();
          view.onDecodeFinished(decoder);
        }
      }
    });
  }


  @Override public void openForEditing(String srcPath) {
    // Does nothing after release has nulled the editor, or when the path is empty.
    if (editor != null && !TextUtils.isEmpty(srcPath)) {
      File mFile = new File(srcPath);
      // The listener is set before loading so the editor's callbacks reach this presenter.
      editor.setListener(this);
      editor.loadAudio(mFile);
    }
  }



  @Override public void onEncodeSuccess(PcmData cutData) {
    // This flag gates updateRange. Until this callback runs, range changes are ignored.
    decodeSucceeded = true;
    if (view != null) {
      view.onCutReady(cutData);
    }
  }


  @Override public void onDecodeFailed(int errorCode) {
    // After a failure, later range changes are ignored until a success sets the flag again.
    decodeSucceeded = false;
    Crashlytics.logException(new Throwable("decode failed errorCode = " + errorCode));
  }


  @Override public void onSaveSuccess(AudioBean fileInfo) {
    view.hideLoading();

    Context context = AppApplication.getContext();
    Intent intent = new Intent(context, EditFinishActivity.class);
    // The intent is started from the application context, not an activity, which Android only
    // allows with FLAG_ACTIVITY_NEW_TASK.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("extra_cutted_file_path", fileInfo.getPath());
    context.startActivity(intent);
    EventBus.getDefault().post(new ShowEvent());

  }


  @Override public void onEncodeFailed(int errorCode) {
    view.hideLoading();
    Crashlytics.logException(new Throwable("encode failed errorCode = " + errorCode));
  }


  @Override public void startPlayback(double pixelsPerSecond, double duration) {
    if (editor != null) {
      PcmData data = editor.getCutAudio();

      if (player != null) {
        // The old player is released first, so starting again never leaves two players running.
        player.release();
      }

      // The last argument is sample rate times duration, e.g. 44100 × 10 = 441000.
      player = new PcmPlayer(data.getPcmBuffer().asShortBuffer(), data.getSampleRate(), data.getChannelCount(),
          (int) (data.getSampleRate() * duration));
      player.setListener(this);

      // The first argument is scaled by 1000, e.g. 2.5 becomes 2500.
      player.seekWithoutPlaying(1000 * pixelsPerSecond);
      player.play();
    }
  }


  @Override public void pausePlayback() {
    if (player != null) {
      player.pause();
    }
  }


  @Override public void onCutRequest(final AudioFileInfo audioFileInfo, double secodsPerPixel,
      final int startPixel, final int endPixel, final double endTime) {

    // A non-empty pixel range (fadeActive) goes through the editor, with loading shown until
    // onSaveSuccess or onEncodeFailed. Otherwise, and also after release, the decoded file is
    // written directly.
    if (editor != null && fadeActive) {
      view.showLoading();
      editor.playSegment(secodsPerPixel, endTime);
    } else {
      saveCutFile(audioFileInfo, startPixel, endPixel, endTime);
    }

  }


  @Override
  public void updateRange(double startTime, double endTime, int startPixel, int endPixel) {
    // Ignores changes before decoding succeeds and ranges shorter than 3. For example, a range
    // from 10.0 to 12.5 is dropped and fadeActive keeps its last value.
    if (!decodeSucceeded || (endTime - startTime) < 3) {
      return;
    }

    // Both pixel values at 0 mean no range was given, so the direct-save path is used.
    if (startPixel == 0 && endPixel == 0) {
      fadeActive = false;
    } else {
      fadeActive = true;
    }

    if (editor != null) {
      view.showLoading();
      editor.setCutRange(startTime, endTime, startPixel, endPixel);
    }
  }


  @Override public void onFadeCompleted(ShortBuffer fadeBuffer) {
    super.onFadeCompleted(fadeBuffer);
    // Hides the loading view that updateRange showed before asking the editor for the new range.
    view.hideLoading();
  }


  @Override public int getPlaybackPosition() {
    return player != null ? player.getCurrentPosition() : 0;
  }


  @Override public boolean isSelectionActive() {
    return fadeActive;
  }


  @Override public void onPositionUpdate(int currentSeconds) {
    LogUtil.logDebug(LogUtil.LogTag.fastdecode, "当前播放进度 = " + currentSeconds);
  }


  @Override public void onPlaybackFinished() {
    if (view != null) {
      view.onPlaybackStopped();
    }
  }


  @Override public void release() {
    // Nulling both fields makes later calls that check for null do nothing.
    if (editor != null) {
      editor.release();
      editor = null;
    }

    if (player != null) {
      player.release();
      player = null;
    }
  }



  /**
   * Returns the text from the last dot on, dot included, e.g. "a/song.mp3" gives ".mp3".
   * getFormatType matches this form. A file name with no dot gives "".
   */
  private String getExtension(String uriString) {
    int dot = uriString.lastIndexOf('.');
    // A dot before the last slash belongs to a folder name, so "dir.v1/song" gives "" rather than
    // ".v1/song".
    if (dot < 0 || dot < uriString.lastIndexOf('/')) {
      return "";
    }
    return uriString.substring(dot, uriString.length());
  }


  private void saveCutFile(final AudioFileInfo audioFileInfo, final int startPixel,
      final int endPixel, final double endTime) {

    BackgroundExecutor.runInBackground(new Runnable() {
      @Override
      public void run() {
        int i = 0;
        // mkdirs creates any missing parent folders as well. Its result is not checked, so a
        // failure here only shows up later when the file is written.
        File outFolder = new File(AppConfig.StoragePaths.ringtoneListDir);
        if (!outFolder.exists()) {
          outFolder.mkdirs();
        }

        // Append a counter to the name until no file with that name exists
        File outFile = new File(outFolder, audioFileInfo.getName() + "(cropped)" + audioFileInfo.getExtension());
        while (outFile.exists()) {
          ++i;
          // For example, if "song(cropped).mp3" exists, the next tries are "song(cropped)1.mp3",
          // then "song(cropped)2.mp3".
          outFile = new File(outFolder, audioFileInfo.getName() + "(cropped)" + i + audioFileInfo.getExtension());
        }

        final String outPath = outFile.getAbsolutePath();
        try {
          //保存文件
          decodedFile.writeFile(outFile, startPixel, endPixel);

          CheapSoundFile.DecodeProgressListener listener = new CheapSoundFile.DecodeProgressListener() {
            @Override
            public boolean onProgress(double fractionComplete) {
              return true;
            }
          };

          CheapSoundFile.create(outFile.getAbsolutePath(), listener);
        } catch (final Exception e) {
          Crashlytics.logException(new Throwable("saveFileInner() method error ,outPath = " + outPath + "," + e.getMessage()));
          return;
        }

        //数据库记录
        try {
          // A database failure is only logged; the finish screen still opens. The bitrate is
          // scaled by 1000 (128 becomes 128000) and so is endTime (12.5 becomes 12500). The file
          // length is cast to int.
          CutAudioDao.getInstance().insert(
              audioFileInfo.getFormatType(),
              (int) outFile.length(),
              decodedFile.getSampleRate(),
              decodedFile.getAvgBitrateKbps() * 1000,
              (long) (endTime * 1000),
              outPath,
              outFile.getName(),
              audioFileInfo.getAlbum(),
              audioFileInfo.getArtist(),
              false
          );
        } catch (Exception e) {
          Crashlytics.logException(new Throwable("saveFileInner::save to db failure" + e.getMessage()));
        }

        // Only this last step is posted to the main thread; the writing and database work above
        // stay on the background task.
        BackgroundExecutor.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            Context context = AppApplication.getContext();
            Intent intent = new Intent(context, EditFinishActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_cutted_file_path", outPath);
            context.startActivity(intent);

            EventBus.getDefault().post(new ShowEvent());

          }
        });
      }
    });
  }


}
