package com.telbero.android.lib.controller;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The stack of modal pages shown over the screen; a back press closes the top one first.
 */
public final class StackHandler {

    private static StackHandler instance;

    private final Deque<View> pages = new ArrayDeque<>();

    /**
     * Created on the first call and kept in the static field from then on.
     */
    public static StackHandler getInstance() {
        if (instance == null) {
            instance = new StackHandler();
        }
        return instance;
    }

    public boolean isStackEmpty() {
        return pages.isEmpty();
    }

    /**
     * Takes the top page off the stack and off the screen.
     */
    public void popPage() {
        // poll returns null on an empty stack, so popping nothing does nothing.
        View page = pages.poll();
        if (page != null && page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
    }

    public void reset() {
        // Empties the stack only; the views stay in their parents.
        pages.clear();
    }
}
