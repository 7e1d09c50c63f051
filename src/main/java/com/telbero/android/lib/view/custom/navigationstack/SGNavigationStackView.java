package com.telbero.android.lib.view.custom.navigationstack;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The view of one tab: its navigation bar above a stack of pages, of which only the top one is
 * shown.
 */
public class SGNavigationStackView extends LinearLayout {

    private static final int NAVIGATION_BAR_HEIGHT_DP = 48;

    public final String tabName;

    private final FrameLayout navigationBar;
    private final TextView titleView;
    private final FrameLayout pageFrame;
    private final List<SGMainViewContainer> stack = new ArrayList<>();
    private SGWebView barWebView;

    public SGNavigationStackView(Context context, String tabName) {
        super(context);
        this.tabName = tabName;
        setOrientation(VERTICAL);

        // Converts 48 dp to pixels. At density 2.0 that is 96 px, and the cast truncates any
        // fraction.
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                NAVIGATION_BAR_HEIGHT_DP, getResources().getDisplayMetrics());
        navigationBar = new FrameLayout(context);
        navigationBar.setBackgroundColor(Color.rgb(0x1E, 0x4D, 0x8C));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        navigationBar.addView(titleView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(navigationBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        pageFrame = new FrameLayout(context);
        pageFrame.setBackgroundColor(Color.WHITE);
        // Height 0 with weight 1 gives the page frame all the height left below the bar.
        addView(pageFrame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Puts a page on top of the stack and shows it.
     */
    public void push(SGMainViewContainer container) {
        // Only the current top needs hiding. Lower pages were already hidden when something was
        // pushed over them.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).setVisibility(View.GONE);
        }
        stack.add(container);
        pageFrame.addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateTitle();
    }

    /**
     * Removes the top page and shows the one below it; the root page is never popped.
     */
    public boolean pop() {
        // With one page or none, nothing is popped and false ends the loop in popToRoot.
        if (stack.size() < 2) {
            return false;
        }
        remove(stack.get(stack.size() - 1));
        return true;
    }

    public void popToRoot() {
        while (pop()) {
            // pops until the root is on top
        }
    }

    /**
     * Removes every page, the root included.
     */
    public void clear() {
        // Removes from the top down, so each removal briefly shows the page below before that one
        // goes too.
        while (!stack.isEmpty()) {
            remove(stack.get(stack.size() - 1));
        }
    }

    /**
     * Releases the container, which destroys its web view, and shows the new top page if one is
     * left.
     */
    private void remove(SGMainViewContainer container) {
        stack.remove(container);
        pageFrame.removeView(container);
        container.release();
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).setVisibility(View.VISIBLE);
        }
        updateTitle();
    }

    /**
     * This is the live list. Changing it directly skips visibility, release and title updates.
     */
    public List<SGMainViewContainer> getStack() {
        return stack;
    }

    public SGMainViewContainer getTopPage() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Returns the page holding the given web view, or null.
     */
    public SGMainViewContainer findContainer(SGWebView webView) {
        for (SGMainViewContainer container : stack) {
            // Matches by identity, not by equality.
            if (container.getWebView() == webView) {
                return container;
            }
        }
        return null;
    }

    /**
     * Replaces the web view shown in the navigation bar; the title stays on top of it.
     */
    public void setNavigationBarWebView(SGWebView webView) {
        if (barWebView != null) {
            navigationBar.removeView(barWebView);
            barWebView.destroy();
        }
        barWebView = webView;
        // Index 0 puts the web view under the title, so the title draws on top. The previous bar
        // web view is destroyed, and the bar is shown even if it was hidden before.
        navigationBar.addView(webView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        navigationBar.setVisibility(View.VISIBLE);
    }

    public void setNavigationBarVisible(boolean visible) {
        navigationBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the title of the top page in the navigation bar.
     */
    public void updateTitle() {
        SGMainViewContainer top = getTopPage();
        // A missing page or a null title shows as empty text.
        titleView.setText(top != null && top.title != null ? top.title : "");
    }
}
