/*
 * Holds one audio item's metadata, file locations, playback state and download state as a
 * Serializable bean, plus the format and sorting rules built on top of it. The integer code in
 * mType is the stored form of the format. setType(String) maps extension strings onto that code
 * and getTypeString maps it back, both falling back to aac. setTitlePinyin keeps mTitlePinYin and
 * mFirstChar in step, and compareTo orders beans by that pinyin string; the remaining members are
 * plain accessors.
 */
package com.cs.commerce.musicmaker.module.ringtone.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

public class AudioBean implements Serializable,Comparable<AudioBean> {
    /**
     * Only mp3, wav and aac have a type code of their own; setType(String) folds ogg into the mp3
     * code, and folds mp4 or anything else into the aac code.
     */
    public static final String TYPE_AAC = "aac";
    public static final String TYPE_MP3 = "mp3";
    public static final String TYPE_WAV = "wav";
    public static final String TYPE_OGG = "ogg";
    public static final String TYPE_MP4 = "mp4";
    /**
     * These are the values held in mType; 0, the value of a new bean, matches none of them and
     * getTypeString reports it as aac.
     */
    public static final int TYPE_CODE_MP3 = 1;
    public static final int TYPE_CODE_WAV = 2;
    public static final int TYPE_CODE_AAC = 3;
    /**
     * These are the values for mAudioSource, which starts at 0 and changes only through
     * setAudioSource.
     */
    public static final int SOURCE_LOCAL = 1;
    public static final int SOURCE_FEATURED = 2;
    public static final int SOURCE_CUT = 3;
    public static final int SOURCE_DOWNLOAD = 4;
    /**
     * These are the values for mStatus; a new bean starts at STATUS_PREVIEW.
     */
    public static final int STATUS_PREVIEW = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_DOWNLOADED = 3;
    private int mId;
    private int mType;
    private int mSize;
    private String mPath;
    private String mLocalAudioUrl;
    private String mTitle;
    private String mAlbum;
    private String mArtist;
    private boolean mIsRingtone;
    private boolean mIsMusic;
    private boolean mIsNotification;
    private boolean mIsAlarm;
    private boolean mIsPodcast;
    private long mDuration;
    /**
     * Uppercase initial derived from mTitlePinYin, or '*' when the pinyin is empty or doesn't
     * start with an ASCII letter; it stays '\0' until setTitlePinyin or setFirstChar runs.
     */
    private char mFirstChar;
    private String mTitlePinYin;
    private boolean mIsPlaying;
    private String url;
    private String previewUrl;
    private String copyRight;
    private String feat;
    private boolean isSelect = false;
    /**
     * Starts at -1 rather than 0; setTaskId is its only writer.
     */
    private long mTaskId = -1;
    private long mDownloadProgress;
    private int mStatus = STATUS_PREVIEW;
    private int currentPosition;
    private int layoutType;
    private int specialIndex;
    private int mAudioSource;
    private String mDownloadUrl;
    private String mStreamUrl;
    private String mNextHref;
    private String mRingtoneTag;

    public AudioBean() {
    }

    /**
     * Sets only the four metadata fields; everything else keeps its default, so getTypeString
     * reports aac until setType is called.
     */
    public AudioBean(String title, String album, String artist, long duration) {
        mTitle = title;
        mAlbum = album;
        mArtist = artist;
        mDuration = duration;
    }

    /**
     * Starts from aac, so any code outside 1 to 3 also yields aac; for example, setType("ogg")
     * followed by this method returns "mp3", not "ogg".
     */
    public String getTypeString() {
        String typeStr = TYPE_AAC;
        switch (mType) {
            case TYPE_CODE_MP3:
                typeStr = TYPE_MP3;
                break;
            case TYPE_CODE_WAV:
                typeStr = TYPE_WAV;
                break;
            case TYPE_CODE_AAC:
                typeStr = TYPE_AAC;
                break;
            default:
                break;
        }
        return typeStr;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * A null typeStr throws NullPointerException, as any switch on a null String does. Matching is
     * exact and case-sensitive, so "MP3" falls to default and becomes TYPE_CODE_AAC.
     */
    public void setType(String typeStr) {
        switch (typeStr) {
            case TYPE_MP3:
                mType = TYPE_CODE_MP3;
                break;
            case TYPE_WAV:
                mType = TYPE_CODE_WAV;
                break;
            case TYPE_AAC:
                mType = TYPE_CODE_AAC;
                break;
            case TYPE_OGG:
                mType = TYPE_CODE_MP3;
                break;
            default:
                mType = TYPE_CODE_AAC;
                break;
        }
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public void setAlbum(String album) {
        mAlbum = album;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public boolean isIsRingtone() {
        return mIsRingtone;
    }

    public void setIsRingtone(boolean isRingtone) {
        mIsRingtone = isRingtone;
    }

    public boolean isIsMusic() {
        return mIsMusic;
    }

    public void setIsMusic(boolean isMusic) {
        mIsMusic = isMusic;
    }

    public boolean isIsNotification() {
        return mIsNotification;
    }

    public void setIsNotification(boolean isNotification) {
        mIsNotification = isNotification;
    }

    public boolean isIsAlarm() {
        return mIsAlarm;
    }

    public void setIsAlarm(boolean isAlarm) {
        mIsAlarm = isAlarm;
    }

    public boolean isIsPodcast() {
        return mIsPodcast;
    }

    public void setIsPodcast(boolean isPodcast) {
        mIsPodcast = isPodcast;
    }

    public char getFirstChar() {
        return mFirstChar;
    }

    public void setFirstChar(char firstChar) {
        mFirstChar = firstChar;
    }

    public String getTitlePinYin() {
        return mTitlePinYin;
    }

    /**
     * Stores the pinyin and recomputes mFirstChar from its first character only: "zhou" gives 'Z'
     * and "abc" gives 'A', while "3am", "" or null give '*'. Setting the pinyin here keeps the two
     * fields in step; setFirstChar alone changes only the initial.
     */
    public void setTitlePinyin(String titleInPinyin) {
        mTitlePinYin = titleInPinyin;
        if (titleInPinyin == null || titleInPinyin.length() == 0) {
            setFirstChar('*');
        } else {
            String decodeStr = titleInPinyin.substring(0, 1);
            // The regex must match the whole one-character string, so only A to Z and a to z pass;
            // accented or non-Latin letters get '*'.
            if (decodeStr.matches("[A-Za-z]")) {
                setFirstChar(decodeStr.toUpperCase().charAt(0));
            } else {
                setFirstChar('*');
            }
        }
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    @Override
    public String toString() {
        // Multi-line dump of the main fields; typeString goes through getTypeString, so an unknown
        // code prints as aac.
        return "------" +
                "type=" + mType + "\n" +
                "id=" + mId + "\n" +
                "size=" + mSize + "\n" +
                "path=" + mPath + "\n" +
                "title=" + mTitle + "\n" +
                "album=" + mAlbum + "\n" +
                "artist=" + mArtist + "\n" +
                "isRingtone=" + mIsRingtone + "\n" +
                "isMusic=" + mIsMusic + "\n" +
                "isNotification=" + mIsNotification + "\n" +
                "isAlarm=" + mIsAlarm + "\n" +
                "isPodcast=" + mIsPodcast + "\n" +
                "duration=" + mDuration + "\n" +
                "type=" + mType + "\n" +
                "typeString=" + getTypeString() + "------\n";
    }

    public boolean ismIsPlaying() {
        return mIsPlaying;
    }

    public void setmIsPlaying(boolean mIsPlaying) {
        this.mIsPlaying = mIsPlaying;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getCopyRight() {
        return copyRight;
    }

    public void setCopyRight(String copyRight) {
        this.copyRight = copyRight;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFeat() {
        return feat;
    }

    public void setFeat(String feat) {
        this.feat = feat;
    }

    public String getRingtoneTag() {
        return mRingtoneTag;
    }

    public void setRingtoneTag(String tag) {
        mRingtoneTag = tag;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getSpecialIndex() {
        return specialIndex;
    }

    public void setSpecialIndex(int specialIndex) {
        this.specialIndex = specialIndex;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int type) {
        layoutType = type;
    }

    public long getTaskId() {
        return mTaskId;
    }

    public void setTaskId(long TaskId) {
        mTaskId = TaskId;
    }

    public long getDownloadProgress() {
        return mDownloadProgress;
    }

    public void setDownloadProgress(long downloadProgress) {
        mDownloadProgress = downloadProgress;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getLocalAudioUrl() {
        return mLocalAudioUrl;
    }

    public void setLocalAudioUrl(String localAudioUrl) {
        this.mLocalAudioUrl = localAudioUrl;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public String getStreamUrl() {
        return mStreamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.mStreamUrl = streamUrl;
    }

    public int getAudioSource() {
        return mAudioSource;
    }

    public void setAudioSource(int audioSource) {
        this.mAudioSource = audioSource;
    }

    public String getNextHref() {
        return mNextHref;
    }

    public void setNextHref(String nextHref) {
        this.mNextHref = nextHref;
    }

    /**
     * Compares with raw String.compareTo, so ordering is by UTF-16 code unit and case-sensitive:
     * "Zhou" sorts before "an" because 'Z' (90) is below 'a' (97).
     */
    @Override
    public int compareTo(@NonNull AudioBean data) {
        // TextUtils.isEmpty is true for null as well as "", so when either side lacks pinyin the
        // result is 0 and that bean compares equal to every other.
        if (!TextUtils.isEmpty(mTitlePinYin) && !TextUtils.isEmpty(data.getTitlePinYin())) {
            return mTitlePinYin.compareTo(data.getTitlePinYin());
        }
        return 0;
    }
}
