package com.telbero.android.lib.core.network.http;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.telbero.android.lib.lifecycle.ActivityLifecycleListener;

/**
 * Default retry policy
 * <p/>
 * By default, the initial timeout is 2500 ms,
 * the number of retries is 0 and
 * the backoff multiplier is 1.
 */
public final class DefaultRetryPolicy implements RetryPolicy, ActivityLifecycleListener {

    private String tag = getClass().getSimpleName();

    /**
     * The multiplier is fixed once built, while the timeout and the retry count are stored as
     * plain fields.
     */
    private final float backoffMultiplier;
    private int timeoutMs;
    private int retryCount;

    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public DefaultRetryPolicy() {
        // Defaults: a 2500 ms timeout, no retries, and a multiplier of 1 so the timeout stays the
        // same.
        this(2500, 0, 1f);
    }

    /**
     * Constructs a new retry policy.
     *
     * @param timeoutMs the timeout length in milliseconds.
     * @param retryCount the maximum number of retry attempts.
     */
    public DefaultRetryPolicy(int timeoutMs, int retryCount) {
        this(timeoutMs, retryCount, 1f);
    }

    /**
     * Constructs a new retry policy.
     * <p/>
     * We will use the given multiplier for backing off on the timeout.
     *
     * @param timeoutMs the timeout
     * @param retryCount the retries count
     * @param backoffMultiplier the multiplier for backing off the timeout to wait between retries
     */
    private DefaultRetryPolicy(int timeoutMs, int retryCount, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.retryCount = retryCount;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return retryCount;
    }

    /**
     * Uses up one retry and backs off the timeout; with no retry left the error is thrown.
     */
    @Override
    public void retry(VolleyError error) throws VolleyError {
        if (retryCount <= 0) {
            throw error;
        }
        retryCount--;
        timeoutMs += (int) (timeoutMs * backoffMultiplier);
    }
}
