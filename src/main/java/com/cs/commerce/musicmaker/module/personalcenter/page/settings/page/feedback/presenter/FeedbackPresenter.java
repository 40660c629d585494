/*
 * Connects the feedback view to the shared FeedbackRepository, which sends each submission over
 * HTTP.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.presenter;

import android.content.Context;

import com.cs.commerce.musicmaker.base.core.BaseTask;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.data.FeedbackRepository;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.data.remote.FeedbackSender;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.view.FeedbackView;

public class FeedbackPresenter extends BaseTask implements FeedbackContract {
    private FeedbackView view;
    private FeedbackSender sender;

    public FeedbackPresenter(Context context, FeedbackView view) {
        // Rejected up front because FeedbackRepository.getInstance calls getApplicationContext on
        // it.
        if (context == null) {
            throw new NullPointerException("Context can not be null.");
        }
        this.view = view;
        this.sender = FeedbackRepository.getInstance(context);
    }

    @Override
    public void send(String detail, String contact) {
        // Passes null as the callback, so no send outcome reaches this presenter or its view.
        sender.send(detail, contact, null);
    }
}
