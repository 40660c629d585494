/*
 * Empty marker type that FeedbackActivity implements so it can be handed to its presenter.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.view;

public interface FeedbackView {
}
