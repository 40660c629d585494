/*
 * Named, expandable group of AudioBean items whose natural order is its sortKey; getDisplayName
 * appends the item count, for example "Pop (12)".
 */
package com.cs.commerce.musicmaker.module.ringtone.bean;

import android.support.annotation.NonNull;

import java.util.List;

public class AudioGroup implements Comparable {
    private String name;
    private boolean expanded;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    private List<AudioBean> audios;
    private String sortKey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AudioBean> getAudios() {
        return audios;
    }

    public void setAudios(List<AudioBean> audios) {
        this.audios = audios;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Uses plain String.compareTo, so ordering is case-sensitive; a null sortKey on either group
     * throws NullPointerException.
     */
    public int compareBySortKey(@NonNull AudioGroup group) {
        return this.sortKey.compareTo(group.getSortKey());
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // This is a raw Comparable, so an argument that isn't an AudioGroup throws
        // ClassCastException.
        return compareBySortKey((AudioGroup) o);
    }

    public String getDisplayName() {
        if (audios != null) {
            int size = audios.size();
            return name + " (" + audios.size() + ")";
        }
        // Without a list, only the name is returned, with no count.
        return name;
    }
}
