package com.cs.commerce.musicmaker.base.view.activity;

import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;

/**
 * setupPage calls setNavigationBar once, after initData and before initView, using
 * getNavigationBarStyle().
 */
public interface INavigationBar {

    /**
     * Navigation bar display style
     */
    public enum NavigationBarStyle {
        NONE,
        NORMAL,
        SEARCH
    }

    /**
     * Gets Activity NavigationBar Style
     * @return return one of {@link NavigationBarStyle#NONE},
     * 							{@link NavigationBarStyle#NORMAL},
     * 							{@link NavigationBarStyle#SEARCH}
     */
    public NavigationBarStyle getNavigationBarStyle();

    /**
     * Sets Activity NavigationBar, this method just for
     * initialize Activity NavigationBar
     *
     * @param navigationBar {@link NavigationBar}
     */
    public void setNavigationBar(NavigationBar navigationBar);
}
