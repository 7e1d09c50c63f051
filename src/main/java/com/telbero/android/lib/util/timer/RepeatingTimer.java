package com.telbero.android.lib.util.timer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task again and again at a fixed delay until stopped.
 */
public final class RepeatingTimer {

	private Timer timer;

	/** Runs the task every delayMs milliseconds, the first time after delayMs; replaces a running task. */
	public synchronized void start(final Runnable task, long delayMs) {
		// Cancels any earlier timer first, so only one task repeats at a time.
		stop();
		// Daemon thread, so a running timer does not keep the process alive.
		timer = new Timer("RepeatingTimer", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				task.run();
			}
		}, delayMs, delayMs);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
