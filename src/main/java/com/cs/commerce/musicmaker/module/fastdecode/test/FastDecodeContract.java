/*
 * Lists the operations the fast-decode screen asks of its presenter: decoding, file info, editing,
 * playback, cutting and cleanup.
 */
package com.cs.commerce.musicmaker.module.fastdecode.test;

public interface FastDecodeContract {

  void startDecode(String srcPath);

  AudioFileInfo getFileInfo(String srcPath);

  void openForEditing(String srcPath);

  void startPlayback(double secodsPerPixel, double offset);

  void pausePlayback();

  void onCutRequest(AudioFileInfo audioFileInfo, double secodsPerPixel, int startPixel,
      int endPixel, double endTime);

  void updateRange(double startTime, double endTime, int startPixel, int endPixel);

  boolean isSelectionActive();

  int getPlaybackPosition();

  void release();

}
