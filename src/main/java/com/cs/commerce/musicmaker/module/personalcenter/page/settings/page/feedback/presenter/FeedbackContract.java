/*
 * Single presenter-side operation for submitting feedback text with a contact.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.presenter;

public interface FeedbackContract {
    void send(String detail, String contact);
}
