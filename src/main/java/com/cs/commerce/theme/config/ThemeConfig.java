/*
 * Contract for reading and writing the stored incoming-call theme settings; SharedThemeConfig
 * implements it.
 */
package com.cs.commerce.theme.config;

public interface ThemeConfig {
    void setSelectedThemePath(String path);

    String getSelectedThemePath();

    void setWantSelectThemePath(String path);

    long getLastFetchTime();

    void setWantOpenIncall(boolean isOpen);

    boolean isWantOpenIncall();
}
