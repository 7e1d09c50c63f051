package com.telbero.android.lib.view.scanner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.Logger;

import java.io.IOException;

/**
 * Lays out a single SurfaceView child so the camera image fills the view with its aspect ratio
 * kept, cropping the overflow, and starts the camera only once both a source is set and the
 * surface exists.
 */
public class SGCameraPreview extends ViewGroup
{
	private String tag = this.getClass().getSimpleName();
	private CameraScanner cameraSource;
	private SurfaceView surfaceView;
	private boolean barcodeView = true;
	public Rect previewRect = new Rect();
	private boolean needsStart = false;
	private boolean surfaceAvailable = false;

	public SGCameraPreview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(new CameraSurfaceCallback(this));
		super.addView(surfaceView);
	}

	/**
	 * A null scanner stops the current source first; a non-null one marks a start as pending,
	 * which runs now if the surface is ready or later from surfaceCreated or onLayout.
	 */
	public final void setCameraSource(CameraScanner cameraScanner) throws IOException, RuntimeException
	{
		if (cameraScanner == null)
		{
			pauseCamera();
		}
		cameraSource = cameraScanner;
		if (cameraSource != null)
		{
			needsStart = true;
			startIfReady();
		}
	}


	public SurfaceView getSurfaceView() {
		assert surfaceView != null;
		return surfaceView;
	}

	public final void pauseCamera()
	{
		if (cameraSource != null)
		{
			cameraSource.stop();
		}
	}

	/**
	 * Clearing the field after release keeps pauseCamera and onLayout from touching a released
	 * source.
	 */
	public final void releaseCamera()
	{
		if (cameraSource != null)
		{
			cameraSource.release();
			cameraSource = null;
		}
	}

	/**
	 * Throws NullPointerException if no camera source has been set.
	 */
	public void setFlashlightMode(String mode)
	{
		cameraSource.setFlashMode(mode);
	}

	/**
	 * Starts the camera once a start is pending and the surface is available.
	 * Called from surfaceCreated and from the layout pass.
	 *
	 * @throws IOException
	 * @throws RuntimeException
	 */
	protected final void startIfReady() throws IOException, RuntimeException
	{
		// needsStart is cleared only after start returns, so a failed start stays pending and is
		// retried on the next layout or surface creation.
		if (needsStart && surfaceAvailable)
		{
			cameraSource.start(surfaceView.getHolder());
			needsStart = false;
			// The preview size is only known after start, so a new layout pass is requested to
			// resize the child.
			invalidate();
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
	{
		// Fallback 320x240 is used until the source reports a preview size.
		int previewWidth = 320;
		int previewHeight = 240;

		// Work out how big the preview is once scaled, but keeping the aspect ratio of the incoming image.
		if (cameraSource != null)
		{
			Size size = cameraSource.previewSize;
			if (size != null)
			{
				previewWidth = size.getWidth();
				previewHeight = size.getHeight();
			}
		}

		boolean isPortraitMode = false;

		int orientation = AppContext.getActivity().getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			isPortraitMode = false;
		}
		else if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			isPortraitMode = true;
		}
		else
		{
			Logger.warn(tag, "isPortraitMode returning false by default");
		}

		// Swap width and height sizes when in portrait, since it will be rotated 90 degrees
		if (isPortraitMode)
		{
			int tmp = previewWidth;
			previewWidth = previewHeight;
			previewHeight = tmp;
		}

		int width = right - left;
		int height = bottom - top;
		int layoutWidth = width;
		int layoutHeight = height;
		int horizontalOffset = 0;
		int verticalOffset = 0;

		float horizontalRatio = (float) width / previewWidth;
		float verticalRatio = (float) height / previewHeight;
		// To fill the view with the camera preview, while also preserving the correct aspect ratio,
		// it is usually necessary to slightly oversize the child and to crop off portions along one
		// of the dimensions.  We scale up based on the dimension requiring the most correction, and
		// compute a crop offset for the other dimension.
		if (horizontalRatio > verticalRatio)
		{
			int offsetHeight = (int) (previewHeight * horizontalRatio);
			verticalOffset = (offsetHeight - height) / 2;
			layoutHeight = offsetHeight;
		}
		else
		{
			int offsetWidth = (int) (previewWidth * verticalRatio);
			horizontalOffset = (offsetWidth - width) / 2;
			layoutWidth = offsetWidth;
		}

		// Center the child surface within the parent.
		for (int i = 0; i < getChildCount(); ++i)
		{
			if (barcodeView)
			{
				getChildAt(i).layout(horizontalOffset * -1, verticalOffset * -1, layoutWidth - horizontalOffset, layoutHeight - verticalOffset);
			}
		}

		if (changed)
		{
			int childCount = getChildCount();
			if (childCount > 0)
			{
				// Computing previewRect
				assert surfaceView != null;
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				int screenHeight = getResources().getDisplayMetrics().heightPixels;
				// Preview stream size
				// 320 x 240 is default
				int camPreW = 320;
				int camPreH = 240;
				// Compares aspect ratios by cross-multiplication, avoiding integer division.
				if (screenWidth * camPreW > screenHeight * camPreH)
				{
					// Screen size involves empty space top/bottom
					int scaledWidth = screenHeight * camPreH / camPreW;
					// A width derived from the screen height (height * 240 / 320), centred horizontally.
					previewRect.left = (screenWidth - scaledWidth) / 2;
					previewRect.top = 0;
					previewRect.right = (screenWidth + scaledWidth) / 2;
					previewRect.bottom = screenHeight;
				}
				else
				{
					// Screen size involves empty space left/right
					int scaledHeight = screenWidth * camPreW / camPreH;
					previewRect.left = 0;
					previewRect.top = (screenHeight - scaledHeight) / 2;
					previewRect.right = screenWidth;
					previewRect.bottom = (screenHeight + scaledHeight) / 2;
				}
				
				// Outside the barcode view the surface view covers the entire screen
				if (!barcodeView && surfaceView != null)
				{
					surfaceView.layout(0, 0, screenWidth, screenHeight);
				}
			}
		}

		// Layout cannot throw checked exceptions, so start failures are logged here and the start
		// stays pending.
		try
		{
			startIfReady();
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
		}
	}

	public void setIsBarcodeView(boolean isBarcodeView)
	{
		this.barcodeView = isBarcodeView;
		invalidate();
		requestLayout();
	}

	public void setSurfaceAvailable(boolean available)
	{
		surfaceAvailable = available;
	}
}
