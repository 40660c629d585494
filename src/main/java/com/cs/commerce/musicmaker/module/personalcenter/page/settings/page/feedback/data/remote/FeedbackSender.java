/*
 * Contract for delivering a feedback text and contact, reporting the outcome to a ResultCallback.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.data.remote;

import com.cs.commerce.musicmaker.base.model.ResultCallback;

public interface FeedbackSender {

    void send(String detail, String contact, final ResultCallback<String> callback);
}
