package com.telbero.android.lib.controller.backgroundmenu;

import android.support.v4.widget.DrawerLayout;

import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.DrawerStateListener;
import com.telbero.android.lib.view.custom.backgroundmenu.menu.DrawerMenuView;

import org.json.JSONObject;

import java.util.Map;

/**
 * The background menu: a menu page in the drawer of the startup screen, opened and closed on
 * command.
 */
public class BackgroundMenuController {

    private static final String TAG = BackgroundMenuController.class.getSimpleName();

    private DrawerMenuView menuView;

    /**
     * Takes the drawer menu view of the screen and listens to its drawer.
     */
    public void register(DrawerMenuView menuView, DrawerStateListener listener) {
        this.menuView = menuView;
        // register must be called first, because every other method reads menuView.
        menuView.parentView.addDrawerListener(listener);
    }

    /**
     * Loads the menu page into the drawer.
     */
    public void setMenu(String targetMenu, String src, String defaultPresentationType,
                        String gestureRecognizer) {
        // Each call makes a new web view and hands it to the menu view.
        SGWebView webView = new SGWebView(menuView.getContext(), "backgroundMenu");
        webView.replacePage(src, null, null, new JSONObject(), new JSONObject(), false);
        menuView.setWebView(webView);
    }

    public void showMenu(String targetMenu, String presentationType) {
        // false opens the drawer without animation, and hideMenu closes it the same way.
        menuView.parentView.openDrawer(menuView.backgroundDrawerView, false);
    }

    public void hideMenu(String targetMenu) {
        menuView.parentView.closeDrawer(menuView.backgroundDrawerView, false);
    }

    /**
     * Lets the user open the menu by gesture, or locks it closed.
     */
    public void setEnabled(boolean enabled) {
        // Locked closed stops the user from opening the drawer by gesture, but showMenu can still
        // open it.
        menuView.parentView.setDrawerLockMode(enabled
                ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Applies the menu's view properties: "enabled" (Boolean).
     */
    public void setViewProperties(Map<String, Object> properties) {
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            // An "enabled" value that is not a Boolean is logged as unknown, like any other key.
            // An empty map changes nothing.
            if ("enabled".equals(property.getKey()) && property.getValue() instanceof Boolean) {
                setEnabled((Boolean) property.getValue());
            } else {
                Logger.warn(TAG, "Unknown view property '" + property.getKey() + "'.");
            }
        }
    }
}
