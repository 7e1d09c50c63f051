package com.telbero.android.lib.controller.menubar;

import android.view.ViewGroup;

import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the menu bars set by URL and the current one, shown in the menu-bar container.
 */
public class MenuBarController {

    private final String logTag = MenuBarController.class.getSimpleName();
    private final ViewGroup container;
    /**
     * One menu bar per URL; setting a URL again replaces its bar.
     */
    private final Map<String, SGMenuBarContainer> menuBars = new HashMap<>();
    /**
     * The bar currently in use; null until one is set.
     */
    private SGMenuBarContainer menuBar;

    public MenuBarController(ViewGroup container) {
        this.container = container;
    }

    public SGMenuBarContainer getMenuBar() {
        return menuBar;
    }

    public void setMenuBar(SGMenuBarContainer menuBar) {
        this.menuBar = menuBar;
    }

    /**
     * Menu bars by the URL they were set with.
     */
    public Map<String, SGMenuBarContainer> getMenuBars() {
        // Returns the map itself; callers put and look up bars directly.
        return menuBars;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public String getLogTag() {
        return logTag;
    }
}
