/*
 * Shows the first-run guide page: an image that fades and grows into place, a tips text whose
 * terms and privacy phrases are clickable, and a button that enters the app. initData stores the
 * guide as shown and lets a GuidePresenter handle first-show reporting. The button asks the
 * presenter to open the ringtone selection screen, then closes this page. Views and the click are
 * bound by annotation, so initListener has nothing to set up.
 */
package com.cs.commerce.musicmaker.module.guide.view;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.guide.presenter.GuideActions;
import com.cs.commerce.musicmaker.module.guide.presenter.GuidePresenter;
import com.cs.commerce.musicmaker.module.guide.settings.GuideSettings;
import com.cs.commerce.musicmaker.module.index.IndexActivity;
import com.cs.commerce.musicmaker.util.DensityUtil;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.guide_imageview)
    ImageView mGuideImageView;
    @BindView(R.id.guide_text)
    TextView mGuideTextView;

    private GuideActions presenter;

    /**
     * If presenter is still null, enterApp and onGuideFinished are skipped, but the page still
     * closes.
     */
    @OnClick(R.id.guide_button)
    void onClickGuideButton() {
        if (presenter != null) {
            presenter.enterApp();
            IndexActivity.onGuideFinished();
        }
        closePage();
    }

    @Override
    public void initData() {
        // The guide is marked shown as soon as data loads, before the button is pressed; enterApp
        // writes the same flag again.
        GuideSettings settings = new GuideSettings(activityContext);
        settings.setGuideShown(true);

        presenter = new GuidePresenter(this);
        presenter.handleFirstShow();
    }

    @Override
    public int getLayoutId() {
        return R.layout.guide_activity;
    }

    @Override
    public void initView() {
        // Pivot X sits at half the screen width; for example, a 1080 px wide screen gives 540.
        int pSefWidth = (int) (DensityUtil.getScreenWidth(this) * 0.5f);
        // Pivot Y is a tenth of 82 dp; at 3 px per dp that is 246 px, scaled to 24.6 and cut to
        // 24.
        int pSefHeight = (int) (DensityUtil.dipToPx(this, 82) * 0.1f);
        mGuideImageView.setPivotX(pSefWidth);
        mGuideImageView.setPivotY(pSefHeight);
        mGuideImageView.setAlpha(0.2f);
        mGuideImageView.setScaleX(0.5f);
        mGuideImageView.setScaleY(0.5f);
        // The image starts at 20% opacity and half size, then after 100 ms grows to full opacity
        // and size over 800 ms around that pivot.
        mGuideImageView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(800).setStartDelay(100).start();

        String tips = getString(R.string.guide_tips);
        String service = getString(R.string.guide_tips_service);
        String policy = getString(R.string.guide_tips_private_policy);
        // indexOf finds only the first occurrence and returns -1 when the phrase is absent, in
        // which case the end value goes unused.
        int serviceStart = tips.indexOf(service);
        int serviceEnd = serviceStart + service.length();
        int policyStart = tips.indexOf(policy);
        int policyEnd = policyStart + policy.length();

        SpannableString spannableString = new SpannableString(tips);
        // Each phrase gets a ClickableSpan that routes to the presenter, plus a white color span
        // over the same range.
        if (serviceStart >= 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (presenter != null) {
                        presenter.openServiceTerms();
                    }
                }
            } , serviceStart, serviceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), serviceStart , serviceEnd , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (policyStart >= 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (presenter != null) {
                        presenter.openPrivacyPolicy();
                    }
                }
            } , policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), policyStart , policyEnd , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mGuideTextView.setText(spannableString);
        // A transparent highlight keeps a pressed link from showing a colored background.
        mGuideTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // LinkMovementMethod delivers touches to the ClickableSpans; without it the phrases cannot
        // be clicked.
        mGuideTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initListener() {

    }

    @Override
    public INavigationBar.NavigationBarStyle getNavigationBarStyle() {
        return INavigationBar.NavigationBarStyle.NONE;
    }

    @Override
    public void setNavigationBar(NavigationBar navigationBar) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
