/*
 * Demo activity whose only startup work is to build a ThemeListLoader and send one request. It
 * passes a null callback, cast so that the ThemeListProvider.Callback overload of sendRequest is
 * chosen.
 */
package com.cs.commerce.incomecall.demo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cs.commerce.theme.download.ThemeListLoader;
import com.cs.commerce.theme.download.ThemeListProvider;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeListLoader loader = new ThemeListLoader(this);
        loader.sendRequest((ThemeListProvider.Callback) null);
    }
}
