/*
 * Writes a debug log line each time a drawer of the layout it is registered with finishes opening
 * or closing; all other drawer events keep SimpleDrawerListener's empty defaults.
 */
package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.telbero.android.lib.controller.logger.Logger;

/**
 * Logs the background menu's drawer opening and closing.
 */
public class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {

    private static final String TAG = DrawerStateListener.class.getSimpleName();

    @Override
    public void onDrawerOpened(View drawerView) {
        Logger.debug(TAG, "background menu opened");
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        Logger.debug(TAG, "background menu closed");
    }
}
