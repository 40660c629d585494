package com.cs.bd.commerce.util.imagemanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Stand-in for the maker's image loader AsyncImageManager (not available here): loads an image
 * URL or file path into an ImageView off the main thread (through Glide) and caches it.
 */
public class AsyncImageManager {

    private static AsyncImageManager sInstance;

    private final Context mContext;

    private AsyncImageManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AsyncImageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AsyncImageManager(context);
        }
        return sInstance;
    }

    /**
     * Shows imageUrl in imageView. group names the caller's batch of images (not used here);
     * loadingImage shows while loading and failImage when loading fails, each when not null.
     * Call on the main thread.
     */
    public void setImageView(ImageView imageView, String group, String imageUrl,
                             Drawable loadingImage, Drawable failImage) {
        DrawableRequestBuilder<String> request = Glide.with(mContext).load(imageUrl);
        if (loadingImage != null) {
            request = request.placeholder(loadingImage);
        }
        if (failImage != null) {
            request = request.error(failImage);
        }
        request.into(imageView);
    }
}
