/*
 * The plain splash shown while the ad loads. It hides the skip button and sets the splash image as
 * the container background, using the views set up in the base onViewCreated.
 */
package com.cs.commerce.musicmaker.module.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cs.commerce.musicmaker.R;

public class SplashDefaultFragment extends SplashBaseFragment {
    public static SplashBaseFragment newInstance() {
        return new SplashDefaultFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        skipButton.setVisibility(View.GONE);
        container.setBackgroundResource(R.mipmap.splash);
    }
}
