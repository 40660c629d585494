/*
 * A serializable contact record holding a name, an id, a pinyin sort key, a ringtone name and
 * path, and a selection flag. Two beans are equal when their ids match, but they sort by pinyin.
 * setPinyin also derives the uppercase letter that the list adapters use for section headers and
 * sidebar jumps, so pinyin must be set before sorting or calling getFirstChar.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.contact.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ContactBean implements Serializable, Comparable<ContactBean> {
    /**
     * 联系人姓名
     */
    private String mName;
    private String mId;
    /**
     * Derived by setPinyin and used for grouping; '*' stands for any pinyin that does not start
     * with a Latin letter.
     */
    private char mFirstChar;
    private String mPinyin;
    private String mRingtone;
    private String mPath;
    /**
     * Written by the adapter's checkbox listener and read by the activity when it collects the
     * chosen contacts.
     */
    private boolean isSelect = false;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ContactBean) {
            // Identity is the id alone, so two beans with different names but the same id are
            // equal; TextUtils.equals also treats two null ids as equal.
            return TextUtils.equals(this.getId(), ((ContactBean) object).getId());
        }
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, as every bean whose id is null is equal to the
        // others.
        return mId == null ? 0 : mId.hashCode();
    }

    @Override
    public int compareTo(ContactBean another) {
        // Both beans need a non-null pinyin here; the order is plain String order, so capital
        // letters sort before lowercase ones.
        return this.getPinyin().compareTo(another.getPinyin());
    }

    public String getPinyin() {
        return mPinyin;
    }

    public void setPinyin(String pinyin) {
        this.mPinyin = pinyin;
        // Worked cases: "zhang" gives 'Z', "Li" gives 'L', "3ge" gives '*', and both null and ""
        // give '*'.
        if (pinyin == null || pinyin.length() == 0) {
            this.mFirstChar = '*';
        } else {
            String c = pinyin.substring(0, 1);
            if (c.matches("[A-Za-z]")) {
                this.mFirstChar = c.toUpperCase().charAt(0);
            } else {
                this.mFirstChar = '*';
            }
        }
    }

    public char getFirstChar() {
        return mFirstChar;
    }

    public void setFirstChar(char firstChar) {
        this.mFirstChar = firstChar;
    }

    public String getRingtone() {
        return mRingtone;
    }

    public void setRingtone(String ringtone) {
        this.mRingtone = ringtone;
    }

    public String getRingtonePath() {
        return mPath;
    }

    public void setRingtonePath(String path) {
        this.mPath = path;
    }

    public String getSimpleRingtone() {
        String realRingtone = getRingtone();
        // Keeps only the last path segment: "a/b/song.mp3" gives "song.mp3". For "a/" the split
        // drops the trailing empty piece and returns "a". For "/" the split is empty, so the
        // length check keeps "/".
        if (!TextUtils.isEmpty(realRingtone) && realRingtone.contains("/")) {
            String[] split = realRingtone.split("/");
            if (split.length > 0) {
                realRingtone = split[split.length - 1];
            }
        }
        return realRingtone;
    }
}
