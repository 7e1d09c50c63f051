package com.telbero.android.lib.controller.logger.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telbero.android.app.AppContext;

/**
 * Runs while the app runs: when started it turns on the remote log client with the host and port
 * saved by the server-config screen.
 */
public class SGLoggingService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppContext.nsLogger.initialize();
		// With START_NOT_STICKY the system does not recreate the service after killing it until it
		// is started again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
