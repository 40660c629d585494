/*
 * Builds one page of a theme carousel: an incoming-call widget that previews a theme, covered by
 * an overlay holding tips text, a tips image and a circular download progress bar, plus an apply
 * button. bind takes a ThemeBean and its position and chooses one of three display paths from the
 * bean's status. The ThumbView callbacks (showDownloading, setProgress, resetProgress,
 * showDownloadFailed, setSelected) let the owner move the overlay through a download without
 * binding again. Clicks on the button, the overlay and the widget go to the ThumbListener with the
 * position from the latest bind. When a downloaded theme APK fails to load, a background thread
 * deletes the file, moves the saved selection back to the default theme and resets the stored
 * status.
 */
package com.cs.commerce.theme.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.commerce.util.imagemanager.AsyncImageManager;
import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.bd.utils.FileUtils;
import com.cs.commerce.incomecall.IncomeCallWidget;
import com.cs.commerce.incomecall.IncomeCallWidgetFactory;
import com.cs.commerce.incomecall.theme.ThemeApkManager;
import com.cs.commerce.musicmaker.util.DensityUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.theme.config.SharedThemeConfig;
import com.cs.commerce.theme.config.ThemeBean;
import com.cs.commerce.theme.database.IncomeCallThemeDao;

import java.io.File;

public class ThemePreviewView implements ThumbView{
    private View rootView;
    private ThumbListener listener;
    private Context context;
    private IncomeCallWidget incomeCallWidget;

    /**
     * These ids are looked up by name in the context's package instead of through R constants, so
     * the named strings and images must exist there under exactly these names.
     */
    private int usingTextId;
    private int applyTextId;
    private int tipsImageId;
    private int downloadingImageId;

    /**
     * The click listeners read this field when the tap happens, so they report the position from
     * the most recent bind, not the one at construction.
     */
    private int position;

    private ThemeBean themeInfo;

    private TextView applyButton;
    private View previewCover;
    private TextView tipsText;
    private TextView tipsImage;
    private ThemeCircleProgressBar progressBar;

    /**
     * Tracks whether the apply button shows the in-use label; bind sets it from the saved theme
     * path and setSelected sets it directly.
     */
    private boolean using;

    public ThemePreviewView(Context context){
        this.context = context;
        usingTextId = context.getResources().getIdentifier("theme_show_btn_using", "string", context.getPackageName());
        applyTextId = context.getResources().getIdentifier("theme_show_btn_apply", "string", context.getPackageName());
        tipsImageId = context.getResources().getIdentifier("theme_show_tips_image", "drawable", context.getPackageName());
        downloadingImageId = context.getResources().getIdentifier("theme_tips_image_downloading", "mipmap", context.getPackageName());
        initViews();
    }

    private void initViews(){
        int layoutID = context.getResources().getIdentifier("theme_demo_item", "layout", context.getPackageName());
        // Inflating with a null parent leaves the views without layout params until they are added
        // to demoContainer, so the params below are read only after addView.
        rootView = LayoutInflater.from(context).inflate(layoutID, null);
        rootView.setBackgroundColor(Color.parseColor("#00ffffff"));
        int applyButtonID = context.getResources().getIdentifier("tv_apply", "id", context.getPackageName());
        int demoContainerID = context.getResources().getIdentifier("rl_demo_container", "id", context.getPackageName());
        applyButton = (TextView) rootView.findViewById(applyButtonID);
        RelativeLayout demoContainer = (RelativeLayout) rootView.findViewById(demoContainerID);
        incomeCallWidget = (IncomeCallWidget) IncomeCallWidgetFactory.createWidget(context);
        if (incomeCallWidget != null) {
            demoContainer.addView(incomeCallWidget);
            // addView without params gives the child the container's default RelativeLayout
            // params, which is why this cast and the one for the overlay hold.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) incomeCallWidget.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dpToPx(context, 24);
            layoutParams.topMargin = DensityUtil.dpToPx(context, 16);
            layoutParams.leftMargin = DensityUtil.dpToPx(context, 8);
            layoutParams.rightMargin = DensityUtil.dpToPx(context, 8);
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            incomeCallWidget.setLayoutParams(layoutParams);
        }
        int overlayLayoutID = context.getResources().getIdentifier("theme_demo_preview_cover", "layout", context.getPackageName());
        int ipsTextID = context.getResources().getIdentifier("tv_tips", "id", context.getPackageName());
        int ipsImageID = context.getResources().getIdentifier("tv_tips_image", "id", context.getPackageName());
        int progressBarID = context.getResources().getIdentifier("view_download_progress", "id", context.getPackageName());
        previewCover = LayoutInflater.from(context).inflate(overlayLayoutID, null);
        tipsText = (TextView) previewCover.findViewById(ipsTextID);
        tipsImage = (TextView) previewCover.findViewById(ipsImageID);
        progressBar = (ThemeCircleProgressBar) previewCover.findViewById(progressBarID);
        demoContainer.addView(previewCover);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewCover.getLayoutParams();
        layoutParams.bottomMargin = DensityUtil.dpToPx(context, 24);
        layoutParams.topMargin = DensityUtil.dpToPx(context, 16);
        layoutParams.leftMargin = DensityUtil.dpToPx(context, 8);
        layoutParams.rightMargin = DensityUtil.dpToPx(context, 8);
        // The overlay's width is fixed from the screen width instead of matching its parent: on a
        // 720px screen at density 2 it is 720 - 76 = 644px.
        layoutParams.width = DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 38);
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        previewCover.setLayoutParams(layoutParams);

        // Each tap goes to its own callback: the button to onItemClick, a plain click on the
        // overlay to onItemLongClick, and the widget to onCollapse. A tap is dropped while no
        // listener is set.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });

        previewCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemLongClick(position);
            }
        });

        incomeCallWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCollapse();
            }
        });
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void setListener(ThumbListener listener) {
        this.listener = listener;
    }

    /**
     * With a null themeInfo the bean and position are still stored, but no view changes. A status
     * other than 1, 2 or 3 updates only the button label.
     */
    public void bind(ThemeBean themeInfo, int position) {
        this.themeInfo = themeInfo;
        this.position = position;

        if (this.themeInfo != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) incomeCallWidget.getLayoutParams();
            RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) previewCover.getLayoutParams();

            // This item counts as in use when the saved theme path equals its local APK path. On
            // no match, using is reset to false.
            using = SharedThemeConfig.getInstance(context).getSelectedThemePath().equals(themeInfo.getLocalApkUrl());

            if (using) {
                applyButton.setText(context.getString(usingTextId));
            } else {
                applyButton.setText(context.getString(applyTextId));
            }

            // Status 1 shows the overlay with its tips, 2 shows download progress, and 3 tries to
            // load the downloaded APK into the widget.
            switch (this.themeInfo.getStatus()) {
                case 1:
                    showNormalState();
                    break;
                case 2:
                    showDownloadingState();
                    break;
                case 3:
                    showLocalPreview();
                    break;
            }
        }
    }

    /**
     * Loads the remote preview image into the widget background and shows the overlay in tips
     * mode, with the progress bar taken out of layout. showLocalPreview and resetProgress fall
     * back to this when an APK cannot be loaded.
     */
    private void showNormalState() {
        ImageView backgroundImage = incomeCallWidget.getDefaultBgView();
        if (backgroundImage != null)
            AsyncImageManager.getInstance(context).setImageView(backgroundImage, "", themeInfo.getPreviewUrl(), null, null);

        if (previewCover != null) {
            previewCover.setVisibility(View.VISIBLE);
            if (tipsText != null)
                tipsText.setVisibility(View.VISIBLE);
            if (tipsImage != null)
                tipsImage.setBackgroundResource(tipsImageId);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    }

    private void showDownloadingState() {
        ImageView backgroundImage = incomeCallWidget.getDefaultBgView();
        if (backgroundImage != null)
            AsyncImageManager.getInstance(context).setImageView(backgroundImage, "", themeInfo.getPreviewUrl(), null, null);

        if (previewCover != null) {
            previewCover.setVisibility(View.VISIBLE);
            // Progress is drawn only when the total size is positive, which also keeps the
            // division below from dividing by zero. Otherwise the overlay is shown with its tips
            // and bar unchanged.
            if (progressBar != null && themeInfo.getTotalSize() > 0) {
                if (tipsText != null)
                    tipsText.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Turns the downloaded share into degrees of a full circle, multiplying before
                // dividing: 30 of 120 gives 360 * 30 / 120 = 90.
                progressBar.update(360 * themeInfo.getDownloadedSize() / themeInfo.getTotalSize());
                if (tipsImage != null)
                    tipsImage.setBackgroundResource(downloadingImageId);
            }
        }
    }

    private void showLocalPreview() {
        ImageView backgroundImage = incomeCallWidget.getDefaultBgView();
        // The local APK path must not be null here, since constructing a File from null throws.
        File themeFile = new File(themeInfo.getLocalApkUrl());

        // When the APK file exists, the widget renders it live and the overlay is hidden. If its
        // resources cannot be found, the APK is treated as unusable.
        if (themeFile.exists()) {
            try {
                incomeCallWidget.setThemeForPreview(themeInfo.getLocalApkUrl());
                incomeCallWidget.startThemeAnimation();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                // The file deletion and database write run on a separate thread, off the calling
                // thread. The bean's status and the views are reset at once without waiting, so
                // the stored state and the shown state can differ briefly.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteFile(themeInfo.getLocalApkUrl());
                        SharedThemeConfig sharedThemeConfig = SharedThemeConfig.getInstance(context);
                        if (TextUtils.equals(sharedThemeConfig.getSelectedThemePath(), themeInfo.getLocalApkUrl())) {
                            //当前主题正在使用中,把主题设置为默认主题
                            sharedThemeConfig.setSelectedThemePath(ThemeApkManager.getDefaultThemeApkPath(context));
                        }
                        try {
                            // Stores status 1 and -1L for the theme's map id, the same status the
                            // bean receives in memory just after.
                            IncomeCallThemeDao.getInstance(context).updateThemeStatus(themeInfo.getMapId(), 1, -1L);
                        } catch (DatabaseException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                // With its status reset, a later bind of the same bean takes the showNormalState
                // path instead of trying the load again.
                themeInfo.setStatus(1);
                showNormalState();
                return;
            }
            if (previewCover != null)
                previewCover.setVisibility(View.GONE);
        } else {
            // A missing APK file shows the overlay in tips mode over the remote preview. The
            // status becomes 1 in memory only, with no database write.
            if (previewCover != null) {
                previewCover.setVisibility(View.VISIBLE);
                if (tipsText != null)
                    tipsText.setVisibility(View.VISIBLE);
                if (tipsImage != null)
                    tipsImage.setBackgroundResource(tipsImageId);
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }

            AsyncImageManager.getInstance(context).setImageView(backgroundImage, "", themeInfo.getPreviewUrl(), null, null);
            themeInfo.setStatus(1);
        }
    }

    @Override
    public void showDownloading() {
        // Switches the overlay to progress mode without changing its visibility, so the change is
        // seen only if the overlay is already showing.
        if (tipsText != null) {
            tipsText.setVisibility(View.INVISIBLE);
        }
        if (tipsImage != null) {
            tipsImage.setBackgroundResource(downloadingImageId);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setProgress(float progress) {
        // The value goes to the bar unchanged, whereas bind gives the same update method an angle
        // on a 0 to 360 scale.
        LogUtil.logDebug(LogUtil.LogTag.Theme, "updateProgress");
        if (progressBar != null) {
            progressBar.update(progress);
        }
    }

    @Override
    public void resetProgress() {
        // Logged as download completion. It hides the overlay and loads the APK into the widget,
        // so themeInfo must already be set by bind. On a resource failure it runs the same cleanup
        // as showLocalPreview and shows the overlay again through showNormalState.
        LogUtil.logDebug(LogUtil.LogTag.Theme, "downloadCompleted");
        if (previewCover != null)
            previewCover.setVisibility(View.GONE);
        if (incomeCallWidget != null) {
            try {
                incomeCallWidget.setThemeForPreview(themeInfo.getLocalApkUrl());
                incomeCallWidget.startThemeAnimation();
            } catch (Resources.NotFoundException e) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteFile(themeInfo.getLocalApkUrl());
                        SharedThemeConfig sharedThemeConfig = SharedThemeConfig.getInstance(context);
                        if (TextUtils.equals(sharedThemeConfig.getSelectedThemePath(), themeInfo.getLocalApkUrl())) {
                            //当前主题正在使用中,把主题设置为默认主题
                            sharedThemeConfig.setSelectedThemePath(ThemeApkManager.getDefaultThemeApkPath(context));
                        }
                        try {
                            IncomeCallThemeDao.getInstance(context).updateThemeStatus(themeInfo.getMapId(), 1, -1L);
                        } catch (DatabaseException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                themeInfo.setStatus(1);
                showNormalState();
            }
        }
    }

    @Override
    public void showDownloadFailed() {
        // Restores the tips text and image but leaves the progress bar and the overlay's
        // visibility as they are.
        if (tipsText != null) {
            tipsText.setVisibility(View.VISIBLE);
        }
        if (tipsImage != null) {
            tipsImage.setBackgroundResource(tipsImageId);
        }
    }

    @Override
    public void setSelected(boolean state) {
        using = state;
        // Only the label changes here; the saved theme path is untouched, so a later bind
        // recomputes using from the config and may undo this.
        if (using) {
            if (applyButton != null) {
                applyButton.setText(usingTextId);
            }
        } else {
            if (applyButton != null) {
                applyButton.setText(applyTextId);
            }
        }
    }

    /**
     * 销毁资源文件
     */
    @Override
    public void release() {
        // Once release has run, the context is null and bind and the display methods would throw,
        // so the instance cannot be used again.
        LogUtil.logDebug(LogUtil.LogTag.Theme, "destroy");
        if (incomeCallWidget != null) {
            incomeCallWidget.releaseThemeResource();
        }
        listener = null;
        context = null;
    }
}
