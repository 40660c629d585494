/*
 * Declares one nested enum, GroupLable, with the single constant RecommendContentCover.
 */
package com.cs.commerce.musicmaker.util.image;

public class ImageLoaderProxy {

    public enum GroupLable {
        RecommendContentCover
    }
}
