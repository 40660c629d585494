package com.cs.commerce.incomecall;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cs.commerce.incomecall.theme.ThemeApkManager;
import com.cs.commerce.incomecall.theme.ThemeResources;
import com.cs.commerce.musicmaker.util.LogUtil;

import java.io.File;

/**
 * The incoming-call screen, root of income_call_widget_layout: the theme's background image, the
 * caller's name and number, and the accept and end buttons, whose taps are broadcast as
 * ACTION_ACCEPT_CALL and ACTION_END_CALL for IncomeCallWorkActivity.
 * <p>
 * A theme is a resource-only APK. Its drawables are looked up by name through ThemeResources:
 * incomecall_bg (the background, animated when it is Animatable), incomecall_accept and
 * incomecall_end (the buttons).
 */
public class IncomeCallWidget extends RelativeLayout {

    private static final String DRAWABLE_BG = "incomecall_bg";
    private static final String DRAWABLE_ACCEPT = "incomecall_accept";
    private static final String DRAWABLE_END = "incomecall_end";

    private ImageView bgView;
    private ImageView acceptButton;
    private ImageView endButton;

    // The layout's own images, shown again once a theme is released.
    private Drawable layoutBg;
    private Drawable layoutAccept;
    private Drawable layoutEnd;

    private ThemeResources themeResources;

    public IncomeCallWidget(Context context) {
        super(context);
    }

    public IncomeCallWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IncomeCallWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bgView = (ImageView) findViewById(R.id.ringtone_call_bg);
        acceptButton = (ImageView) findViewById(R.id.ringtone_call_button_accept);
        endButton = (ImageView) findViewById(R.id.ringtone_call_button_end);
        layoutBg = bgView.getDrawable();
        layoutAccept = acceptButton.getDrawable();
        layoutEnd = endButton.getDrawable();

        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().sendBroadcast(new Intent("ACTION_ACCEPT_CALL"), IncomeCallWorkActivity.CALL_ACTION_PERMISSION);
            }
        });
        endButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().sendBroadcast(new Intent("ACTION_END_CALL"), IncomeCallWorkActivity.CALL_ACTION_PERMISSION);
            }
        });
    }

    /**
     * Shows the theme at apkPath for a real call. The selected theme may not be downloaded yet
     * (its path is stored before the download ends), so a missing file shows the default theme. A
     * theme that can't be read leaves the layout's own look.
     */
    public void setTheme(String apkPath) {
        if (apkPath == null || !new File(apkPath).exists()) {
            apkPath = ThemeApkManager.getDefaultThemeApkPath(getContext());
        }
        if (apkPath != null) {
            try {
                applyTheme(apkPath);
            } catch (Resources.NotFoundException e) {
                LogUtil.logError(LogUtil.LogTag.IncomeCall, "theme can't be read: " + apkPath);
            }
        }
    }

    /**
     * Shows the theme at apkPath in the theme picker.
     *
     * @throws Resources.NotFoundException when the APK lacks the theme's drawables; the widget
     *                                     then keeps what it showed before
     */
    public void setThemeForPreview(String apkPath) throws Resources.NotFoundException {
        applyTheme(apkPath);
    }

    private void applyTheme(String apkPath) throws Resources.NotFoundException {
        ThemeResources resources = new ThemeResources(getContext(), apkPath);
        // All drawables are looked up before any is shown, so a broken theme changes nothing.
        Drawable bg;
        Drawable accept;
        Drawable end;
        try {
            bg = resources.getDrawable(DRAWABLE_BG);
            accept = resources.getDrawable(DRAWABLE_ACCEPT);
            end = resources.getDrawable(DRAWABLE_END);
        } catch (Resources.NotFoundException e) {
            resources.getResources().getAssets().close();
            throw e;
        }

        releaseThemeResource();
        themeResources = resources;
        bgView.setImageDrawable(bg);
        acceptButton.setImageDrawable(accept);
        endButton.setImageDrawable(end);
    }

    /**
     * Starts the theme's background animation, if it has one, and a pulse on the accept button.
     */
    public void startThemeAnimation() {
        Drawable bg = bgView.getDrawable();
        if (bg instanceof Animatable) {
            ((Animatable) bg).start();
        }
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        acceptButton.startAnimation(pulse);
    }

    /**
     * Stops the animations, puts the layout's own images back and closes the theme APK.
     */
    public void releaseThemeResource() {
        Drawable bg = bgView.getDrawable();
        if (bg instanceof Animatable) {
            ((Animatable) bg).stop();
        }
        acceptButton.clearAnimation();
        if (themeResources != null) {
            bgView.setImageDrawable(layoutBg);
            acceptButton.setImageDrawable(layoutAccept);
            endButton.setImageDrawable(layoutEnd);
            themeResources.getResources().getAssets().close();
            themeResources = null;
        }
    }

    /**
     * The background image view, where the picker shows a theme's preview picture until the theme
     * is downloaded.
     */
    public ImageView getDefaultBgView() {
        return bgView;
    }
}
