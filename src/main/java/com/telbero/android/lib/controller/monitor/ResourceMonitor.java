/*
 * Coordinates a resource-loading phase. While it is active, other code queues command collections,
 * missing resource URLs and missing page URLs in its public lists. onMonitorFinished hides the
 * overlay, resets the flags and cancels the failover timer. It then replays the queued commands
 * through SGCommandHandler, requests every missing resource and page, and finally empties all
 * three lists. CommandRunnable sets commandsDone and calls startFailoverTimer after its own
 * commands run.
 */
package com.telbero.android.lib.controller.monitor;

import android.os.CountDownTimer;
import android.view.View;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.SGLibResources;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.resourcemonitor.ResourceMonitorListener;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResourceMonitor implements ResourceMonitorListener {
    public String logTag = getClass().getSimpleName();
    /**
     * reset sets active and commandsDone to false and idle to true.
     */
    public boolean active;
    public boolean commandsDone;
    public boolean idle;

    // commands received during resourceMonitor active
    public List<Map<String, Object>> pendingCommands = new ArrayList<>();
    // resources which some resourceMonitorListener could not find
    public List<String> missingResources = new ArrayList<>();

    public List<String> missingPages = new ArrayList<>();

    /**
     * Each startFailoverTimer call replaces this reference, so cancelFailoverTimer reaches only
     * the most recently started timer.
     */
    private CountDownTimer failoverTimer;


    /**
     * This is a fallback retry mechanism to prevent the user from ending up in a state, where he
     * CANNOT restart the app.
     */
    public void startFailoverTimer() {
        // Runs for 20000 ms with a 20001 ms interval, which is longer than the whole countdown, so
        // only onFinish does any work.
        failoverTimer = new CountDownTimer(20000, 20001) {

            @Override
            public final void onTick(long millisUntilFinished) {
                // ignore
            }


            @Override
            public final void onFinish() {
                // disable loading indicator, enable reset button
                final ResourceMonitor monitor = ResourceMonitor.this;
                // After 20 seconds the activity may no longer exist, so a null activity skips the
                // error UI entirely.
                if (AppContext.getActivity() != null) {
                    SGInterjectionOverlay overlay = AppContext.getActivity().getInterjectionOverlay();
                    if (overlay != null) {

                        View.OnClickListener resetListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // make sure resourceMonitor doesn't accidentally do something
                                monitor.reset();
                                // Empties the queues so that none of the queued commands or
                                // requests are replayed during the reset.
                                monitor.clearPending();

                                AppContext.cacheStore.disableShadowMode();

                                // force app reset
                                AppContext.getActivity().finish();
                            }

                            ;
                        };

                        // Shows the overlay if it is hidden, so the error view and its reset
                        // button can be reached.
                        if (overlay.getVisibility() != View.VISIBLE) {
                            overlay.show();
                        }

                        overlay.errorView.findViewById(SGLibResources.id.button_confirm_error)
                                .setOnClickListener(resetListener);

                        // Swaps the spinner for the error view, whose confirm button now triggers
                        // the reset listener.
                        overlay.errorView.setVisibility(View.VISIBLE);
                        overlay.progressView.setVisibility(View.GONE);
                    }
                }
            }
        };

        failoverTimer.start();
    }

    /**
     * Also disables shadow mode and removes expired entries from the cache store.
     */
    void reset() {
        active = false;
        commandsDone = false;
        idle = true;
        AppContext.cacheStore.disableShadowMode();
        AppContext.cacheStore.removeExpiredEntries();
    }


    @Override
    public final void onMonitorFinished() {
        Logger.info(logTag, "Manually started resourceMonitor is finished.", true);

        SGInterjectionOverlay overlay = AppContext.getActivity().getInterjectionOverlay();
        if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
            overlay.hide();
        }

        // Runs before the replay, so active is already false while the queued commands execute.
        reset();

        // Stops the error screen from appearing after a successful finish.
        cancelFailoverTimer();

        // dispatch commands pending in queue
        for (Map<String, Object> collection : pendingCommands) {
            SGCommandHandler.getInstance().performCommandsFromCommandCollection(collection, null);
        }

        // send resources to appcontext
        Logger.verbose(logTag, "request missing resources \n -----------------------------------", true);
        for (String imageUrl : missingResources) {
            Logger.verbose(logTag, "-> " + imageUrl, true);
            // Each missing resource is requested with an empty parameter map.
            AppContext.getActivity().appController.resourceLoader.requestResource(imageUrl, new HashMap<>());
        }

        requestMissingPages();

        // Clearing happens only after all three lists have been iterated; clearing earlier would
        // drop the queued work.
        clearPending();
    }


    void clearPending() {
        pendingCommands.clear();
        missingResources.clear();
        missingPages.clear();
    }


    /**
     * If no timer has been started yet, this only logs.
     */
    public final void cancelFailoverTimer() {
        Logger.info(logTag, "Attempting to cancel failoverCountDownTimer: " + failoverTimer, true);
        if (failoverTimer != null) {
            failoverTimer.cancel();
            Logger.info(logTag, "Cancelled failoverCountDownTimer: " + failoverTimer, true);
        }
    }

    private void requestMissingPages() {
        Logger.verbose(logTag, "request missing pages \n --------------------------------", true);
        for (String url : missingPages) {
            Logger.verbose(logTag, "-> " + url, true);
            // Each missing page is requested with false as the second argument.
            AppContext.getActivity().appController.resourceLoader.requestPage(url, false);
        }
    }
}
