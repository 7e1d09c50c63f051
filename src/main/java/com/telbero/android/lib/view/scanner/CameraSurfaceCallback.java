package com.telbero.android.lib.view.scanner;

import android.view.SurfaceHolder;

import com.telbero.android.lib.controller.logger.Logger;

import java.io.IOException;

/**
 * Surface listener that starts the camera preview once the surface exists
 */
public final class CameraSurfaceCallback implements SurfaceHolder.Callback
{

	// logger tag, for logs
	private String tag = this.getClass().getSimpleName();

	// camera preview
	private SGCameraPreview cameraPreview;

	/**
	 * Custom callback to get Surface changes
	 *
	 * @param surfaceView the camera preview to notify
	 */
	public CameraSurfaceCallback(SGCameraPreview surfaceView)
	{
		cameraPreview = surfaceView;
	}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder)
	{
		// Must be set before startIfReady, which checks it.
		cameraPreview.setSurfaceAvailable(true);
		try
		{
			cameraPreview.startIfReady();
		}
		catch (SecurityException se)
		{
			Logger.error(tag, "Do not have permission to start the camera", se);
		}
		catch (IOException e)
		{
			Logger.error(tag, "Could not start camera source.", e);
		}
		catch (RuntimeException e)
		{
			Logger.error(tag, "RuntimeException: " + e.getMessage(), false);
			cameraPreview.releaseCamera();
		}
	}

	@Override
	public final void surfaceDestroyed(final SurfaceHolder holder)
	{
		// Prevents a pending start from using a destroyed surface.
		cameraPreview.setSurfaceAvailable(false);
	}

	@Override
	public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height)
	{

	}
}
