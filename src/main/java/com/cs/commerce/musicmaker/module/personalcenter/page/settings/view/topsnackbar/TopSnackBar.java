/*
 * A snackbar variant that inflates its own top-snackbar layout and finds a host view group by
 * walking up from a given view. make picks the parent, inflates the content layout, builds the
 * bar, then sets text and duration. The inflated content is passed both as the content view and as
 * its callback. setText3 expects that content to be the first child of snackBarView. The nested
 * layout then widens any MATCH_PARENT child to the full inner width.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.view.topsnackbar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;

public final class TopSnackBar extends BaseTopBar<TopSnackBar> {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static final class SnackBarLayout extends SnackBarBaseLayout {

        public SnackBarLayout(Context context) {
            super(context);
        }

        public SnackBarLayout(
                Context context,
                AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            final int childCount = getChildCount();
            // For example, a measured width of 1080 with 24 of padding on each side gives 1032.
            final int availableWidth = getMeasuredWidth() - getPaddingLeft()
                    - getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Only the width changes; the height is pinned to what the first measure pass
                    // gave the child.
                    child.measure(MeasureSpec.makeMeasureSpec(availableWidth,
                            MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(),
                                    MeasureSpec.EXACTLY));
                }
            }
        }
    }

    /**
     * Private, so instances are built only by make.
     */
    private TopSnackBar(
            ViewGroup parent,
            View content,
            final ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
    }

    @NonNull
    public static TopSnackBar make(
            @NonNull View view, @NonNull CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        // With no CoordinatorLayout or FrameLayout anywhere up the hierarchy, there is no host, so
        // make fails rather than returning a bar.
        if (parent == null) {
            throw new IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view.");
        }
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        SnackbarContentLayout content =
                (SnackbarContentLayout)
                        inflater.inflate(
                                R.layout.design_layout_top_snackbar_include, parent, false);
        // The same content object serves as the view and as the ContentViewCallback.
        final TopSnackBar snackbar = new TopSnackBar(parent, content, content);
        snackbar.setText3(text);
        snackbar.setDuration(duration);
        return snackbar;
    }

    @NonNull
    public TopSnackBar setText3(@NonNull CharSequence message) {
        // Fails with a ClassCastException if child 0 is not a SnackbarContentLayout.
        final SnackbarContentLayout contentLayout = (SnackbarContentLayout) snackBarView.getChildAt(0);
        final TextView tv = contentLayout.getMessageView();
        tv.setText(message);
        return this;
    }

    /**
     * If the walk reaches the root without hitting the content view, fallback holds the outermost
     * FrameLayout passed on the way up, because each FrameLayout found overwrites the previous
     * one.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) view;
                }
            }

            // A null starting view ends the loop at once and yields null.
            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback;
    }
}
