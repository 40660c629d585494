/*
 * Gives the app one shared FeedbackRepository, created lazily, that forwards every send call
 * unchanged to the HttpFeedbackSender singleton.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.data;

import android.content.Context;

import com.cs.commerce.musicmaker.base.model.ResultCallback;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.data.remote.FeedbackSender;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.data.remote.HttpFeedbackSender;

public class FeedbackRepository implements FeedbackSender {
    private static FeedbackRepository instance;

    private FeedbackSender sender;

    private FeedbackRepository(Context context) {
        sender = HttpFeedbackSender.getInstance(context);
    }

    public static FeedbackRepository getInstance(Context context) {
        if (instance == null) {
            // Locks on the same class object that HttpFeedbackSender.getInstance uses.
            synchronized (HttpFeedbackSender.class) {
                if (instance == null) {
                    // Passing the application context means the singleton, and the sender it
                    // creates, hold no activity.
                    instance = new FeedbackRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void send(String detail, String contact, ResultCallback callback) {
        sender.send(detail, contact, callback);
    }
}
