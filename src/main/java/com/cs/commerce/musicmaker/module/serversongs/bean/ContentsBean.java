/*
 * Holds one content entry from the server-songs JSON. Gson fills the private fields by their
 * @SerializedName keys, and plain getters and setters expose them. Implementing Serializable lets
 * an instance pass through Java serialization as a whole, for example as an Intent extra.
 */
package com.cs.commerce.musicmaker.module.serversongs.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson sets the fields reflectively and does not need the setters. A key missing from the JSON
 * leaves an int at 0 and a String at null.
 */
public class ContentsBean implements Serializable{

    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("url")
    private String mUrl;
    /**
     * open_mode, type and cell_size are kept as bare ints with no mapping to named values in this
     * class.
     */
    @SerializedName("open_mode")
    private int mOpenMode;
    @SerializedName("type")
    private int mType;
    @SerializedName("cell_size")
    private int mCellSize;
    @SerializedName("resource_id")
    private int mResourceId;
    /**
     * style and extra are kept as raw strings; nothing in this class parses any structure inside
     * them.
     */
    @SerializedName("style")
    private String mStyle;
    @SerializedName("extra")
    private String mExtra;

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        this.mExtra = extra;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getOpenMode() {
        return mOpenMode;
    }

    public void setOpenMode(int openMode) {
        this.mOpenMode = openMode;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getCellSize() {
        return mCellSize;
    }

    public void setCellSize(int cellSize) {
        this.mCellSize = cellSize;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public void setResourceId(int resourceId) {
        this.mResourceId = resourceId;
    }

    public String getStyle() {
        return mStyle;
    }

    public void setStyle(String style) {
        this.mStyle = style;
    }

    /**
     * Lists all nine fields, in declaration order, for logging.
     */
    @Override
    public String toString() {
        return "ContentsBean{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mOpenMode=" + mOpenMode +
                ", mType=" + mType +
                ", mCellSize=" + mCellSize +
                ", mResourceId=" + mResourceId +
                ", mStyle='" + mStyle + '\'' +
                ", mExtra='" + mExtra + '\'' +
                '}';
    }

}
