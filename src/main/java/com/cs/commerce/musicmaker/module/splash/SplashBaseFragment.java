/*
 * Base splash fragment. It inflates the shared layout and looks up its skip progress button and
 * its content container, which subclasses fill in. Subclasses must call super.onViewCreated before
 * using skipButton or container, because both stay null until it runs.
 */
package com.cs.commerce.musicmaker.module.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.widget.RoundProgressBar;

public class SplashBaseFragment extends Fragment {
    protected RoundProgressBar skipButton;
    protected FrameLayout container;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.acty_splash_base, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        skipButton = view.findViewById(R.id.splash_skip);
        container = view.findViewById(R.id.splash_container);
    }
}
