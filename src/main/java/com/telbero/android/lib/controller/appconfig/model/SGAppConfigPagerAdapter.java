/*
 * Supplies the two pages of the server-config dialog and gives each the same AppConfigListener, so
 * whichever page finishes reports to one place.
 */
package com.telbero.android.lib.controller.appconfig.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telbero.android.lib.controller.appconfig.listener.AppConfigListener;
import com.telbero.android.lib.controller.appconfig.ui.AppConfigEntryFragment;
import com.telbero.android.lib.controller.appconfig.ui.AppConfigScanFragment;

/**
 * The pages of the server-config dialog: enter a configuration, or scan it from a QR code.
 */
public final class SGAppConfigPagerAdapter extends FragmentPagerAdapter {

    /**
     * Shared by both pages, so the entry page and the scan page report to the same listener.
     */
    private final AppConfigListener listener;

    public SGAppConfigPagerAdapter(FragmentManager fragmentManager, AppConfigListener listener) {
        super(fragmentManager);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the entry page and any other position gives the scan page; getCount keeps
        // positions to 0 and 1.
        if (position == 0) {
            AppConfigEntryFragment page = new AppConfigEntryFragment();
            page.listener = listener;
            return page;
        }
        AppConfigScanFragment page = new AppConfigScanFragment();
        page.listener = listener;
        return page;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
