/*
 * Holds the settings for one guide overlay: anchor view, margins, padding, overlay alpha and
 * colors, hole shape and corner radius, touch and focus flags, and animation ids. Only a subset of
 * these passes through a Parcel. writeToParcel and readConfiguration must handle the same fields
 * in the same order, eleven ints followed by two bytes, or values land in the wrong fields.
 */
package com.cs.commerce.musicmaker.module.guideview;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class Configuration implements Parcelable {
    /**
     * Not parceled, so a Configuration rebuilt from a Parcel has no anchor view.
     */
    View anchorView = null;
    int marginLeft = 0;
    int marginTop = 0;
    int marginRight = 0;
    int marginBottom = 0;
    int padding = 0;
    /**
     * 蒙版透明度 0~255
     */
    int alpha = 255;
    int tintColor = 0xFFFFFFFF;
    int borderColor = 0xFFFFFFFF;

    int shape = 0;
    int cornerRadius = 0;

    /**
     * 蒙版背景色
     */
    int maskColor = android.R.color.black;
    /**
     * clickable, focusable and the two animation ids are not parceled either, and they read back
     * as their field defaults.
     */
    boolean clickable;
    boolean touchable = true;
    boolean fullScreen = false;

    boolean focusable = false;

    int enterAnimation = -1;
    int exitAnimation = -1;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(alpha);
        dest.writeInt(tintColor);
        dest.writeInt(borderColor);
        dest.writeInt(maskColor);
        dest.writeInt(shape);
        dest.writeInt(marginLeft);
        dest.writeInt(marginTop);
        dest.writeInt(marginRight);
        dest.writeInt(marginBottom);
        dest.writeInt(padding);
        dest.writeInt(cornerRadius);
        // Each boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (touchable ? 1 : 0));
        dest.writeByte((byte) (fullScreen ? 1 : 0));
    }

    public static final Parcelable.Creator<Configuration> CREATOR = new Parcelable.Creator<Configuration>() {

        @Override
        public Configuration createFromParcel(Parcel source) {
            return readConfiguration(source);
        }

        @Override
        public Configuration[] newArray(int size) {
            return newConfigurationArray(size);
        }

        /**
         * read data from parcel
         */
        public Configuration readConfiguration(Parcel source) {
            Configuration config = new Configuration();
            config.alpha = source.readInt();
            config.tintColor = source.readInt();
            config.borderColor = source.readInt();
            config.maskColor = source.readInt();
            config.shape = source.readInt();
            config.marginLeft = source.readInt();
            config.marginTop = source.readInt();
            config.marginRight = source.readInt();
            config.marginBottom = source.readInt();
            config.padding = source.readInt();
            config.cornerRadius = source.readInt();
            // Any byte other than 1 reads as false.
            config.touchable = source.readByte() == 1;
            config.fullScreen = source.readByte() == 1;
            return config;
        }

        // Returns an array of nulls at the size the Parcelable framework asks for.
        public Configuration[] newConfigurationArray(int size) {
            return new Configuration[size];
        }
    };
}
