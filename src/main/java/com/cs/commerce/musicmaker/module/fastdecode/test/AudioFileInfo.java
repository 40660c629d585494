/*
 * Holds the metadata of a source audio file (names, duration, path, extension) so it can be stored
 * with a cropped copy. Setters fill it from the decoded file info, and getFormatType turns the
 * extension into the numeric format code written to the database.
 */
package com.cs.commerce.musicmaker.module.fastdecode.test;

public class AudioFileInfo {

  private String title;

  private String artist;

  private String album;

  private String name;

  private int duration;

  private String filePath;

  private String extension;

  private int formatType;


  public String getTitle() {
    return title;
  }


  public void setTitle(String title) {
    this.title = title;
  }


  public String getArtist() {
    return artist;
  }


  public void setArtist(String artist) {
    this.artist = artist;
  }


  public String getAlbum() {
    return album;
  }


  public void setAlbum(String album) {
    this.album = album;
  }


  public String getName() {
    return name;
  }


  public void setName(String name) {
    this.name = name;
  }


  public void setDuration(int duration) {
    this.duration = duration;
  }


  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }


  public String getExtension() {
    return extension;
  }


  public void setExtension(String extension) {
    this.extension = extension;
  }


  // Maps the file extension to the format code stored with the saved file
  public int getFormatType() {
    // The extension includes the dot and must match exactly, so ".mp3" gives 1 but ".MP3" hits
    // default. Default leaves formatType as it was, which is 0 if it was never set. A null
    // extension makes the switch throw NullPointerException.
    switch (extension) {
      case ".mp3":
        formatType = 1;
        break;
      case ".aac":
      case ".m4a":
        formatType = 3;
        break;
      case ".wav":
        formatType = 2;
        break;
      case ".3gpp":
      case ".3gp":
      case ".amr":
        formatType = 4;
        break;
      default:
        break;
    }
    return formatType;
  }
}
