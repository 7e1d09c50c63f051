package com.telbero.android.lib.view.scanner;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Camera source of the scanner: opens the camera, shows its preview on a surface and hands each
 * preview frame to a vision detector.
 */
public class CameraScanner
{
	/**
	 * Guards camera; held while the camera is opened, closed or used for a picture or a focus.
	 */
	public final Object cameraLock = new Object();
	/**
	 * Non-null only between a successful start and the next stop. It is read and written under
	 * cameraLock.
	 */
	public Camera camera;
	public Size previewSize;
	public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
	public SurfaceTexture previewTexture;
	public SurfaceView previewView;
	public Context context;

	private Detector<?> detector;
	private String focusMode;

	/**
	 * Instances come only from the Builder.
	 */
	private CameraScanner()
	{
	}

	/**
	 * Opens the camera with the chosen facing, shows its preview on the holder and starts sending
	 * preview frames to the detector. Does nothing while the camera is already open.
	 *
	 * @param holder surface for the preview
	 * @throws IOException if the preview cannot be shown on the holder
	 */
	public void start(SurfaceHolder holder) throws IOException
	{
		synchronized (cameraLock)
		{
			// While the camera is open, start returns at once and ignores the new holder.
			if (camera != null)
			{
				return;
			}

			// Stays -1 when no camera has the wanted facing. In that case the display orientation
			// is not set below.
			int cameraId = -1;
			for (int i = 0; i < Camera.getNumberOfCameras(); i++)
			{
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(i, info);
				if (info.facing == cameraFacing)
				{
					cameraId = i;
					break;
				}
			}
			// Without camera infos, Camera.open() gives the first back-facing camera.
			Camera newCamera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
			// Camera.open() returns null when the device has no back-facing camera.
			if (newCamera == null)
			{
				throw new RuntimeException("Could not find requested camera.");
			}

			Camera.Parameters parameters = newCamera.getParameters();
			// NV21 must match the format receiveFrame declares for each frame.
			parameters.setPreviewFormat(ImageFormat.NV21);
			List<String> focusModes = parameters.getSupportedFocusModes();
			// An unset or unsupported focus mode leaves the camera's default mode.
			if (focusMode != null && focusModes != null && focusModes.contains(focusMode))
			{
				parameters.setFocusMode(focusMode);
			}
			newCamera.setParameters(parameters);
			// The size is read back after setParameters and is used to read the frame buffers. A
			// 640x480 NV21 frame holds 640*480*3/2 = 460800 bytes.
			Camera.Size size = newCamera.getParameters().getPreviewSize();
			previewSize = new Size(size.width, size.height);

			if (cameraId >= 0)
			{
				newCamera.setDisplayOrientation(getDisplayOrientation(cameraId));
			}

			// Frames arrive without cameraLock held.
			newCamera.setPreviewCallback(new Camera.PreviewCallback()
			{
				@Override
				public void onPreviewFrame(byte[] data, Camera frameCamera)
				{
					receiveFrame(data);
				}
			});
			// camera is assigned before setPreviewDisplay. If that call throws, the camera stays
			// open and set, and stop() is needed before start can open it again.
			camera = newCamera;
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		}
	}

	/**
	 * Stops the preview and frees the camera; start opens it again.
	 */
	public void stop()
	{
		synchronized (cameraLock)
		{
			if (camera != null)
			{
				camera.stopPreview();
				// The callback is cleared before release, so no frame reaches a released camera.
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}
			if (previewTexture != null)
			{
				previewTexture.release();
			}
			// The texture and view are cleared even when the camera was already stopped.
			previewTexture = null;
			previewView = null;
		}
	}

	/**
	 * Stops the camera and lets go of the detector.
	 */
	public void release()
	{
		synchronized (cameraLock)
		{
			// Java monitors are reentrant, so stop() can take cameraLock again here.
			stop();
			// Only the Builder sets the detector. After release, a new start shows a preview but
			// frames are dropped.
			detector = null;
		}
	}

	/**
	 * Sets the camera's flash mode (a Camera.Parameters FLASH_MODE_ value) if the camera supports
	 * it.
	 *
	 * @param mode flash mode, null changes nothing
	 */
	public void setFlashMode(String mode)
	{
		synchronized (cameraLock)
		{
			if (camera != null && mode != null)
			{
				Camera.Parameters parameters = camera.getParameters();
				List<String> flashModes = parameters.getSupportedFlashModes();
				if (flashModes != null && flashModes.contains(mode))
				{
					parameters.setFlashMode(mode);
					camera.setParameters(parameters);
				}
			}
		}
	}

	private void receiveFrame(byte[] data)
	{
		// Local copies, so a release between the check and the use cannot null them.
		Detector<?> frameDetector = detector;
		Size size = previewSize;
		if (frameDetector != null && size != null)
		{
			// ByteBuffer.wrap shares the frame array and does not copy it.
			Frame frame = new Frame.Builder().setImageData(ByteBuffer.wrap(data), size.getWidth(), size.getHeight(), ImageFormat.NV21).build();
			frameDetector.receiveFrame(frame);
		}
	}

	/**
	 * Rotation that shows the camera image upright on the current display.
	 */
	private int getDisplayOrientation(int cameraId)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		int degrees = 0;
		// context is needed here and is used only when a camera with the wanted facing was found.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		switch (windowManager.getDefaultDisplay().getRotation())
		{
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				break;
		}

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			// Front camera: with orientation 270 and rotation 90, (270+90)%360 is 0, 360-0 is 360,
			// and %360 gives 0. The outer %360 keeps the result below 360.
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		// Back camera: with orientation 90 and rotation 270, (90-270+360)%360 gives 180. Adding
		// 360 keeps the value non-negative.
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * Told when the shutter of a picture fires.
	 */
	public interface CameraScannerListener
	{
		default void onShutter()
		{
		}
	}

	/**
	 * Receives the JPEG data of a picture.
	 */
	public interface CameraScannerCallback
	{
		void onImageCaptured(byte[] data);
	}

	/**
	 * Told when an autofocus has finished.
	 */
	public interface AutoFocusCallback
	{
		void onAutoFocusFinished();
	}

	/**
	 * Shutter callback of a picture, passed on to a CameraScannerListener.
	 */
	public class ShutterCallbackWrapper implements Camera.ShutterCallback
	{
		/**
		 * This is an inner class, so it is created through a scanner, as scanner.new
		 * ShutterCallbackWrapper(...). With no delegate, the shutter is ignored.
		 */
		private CameraScannerListener delegate;

		public ShutterCallbackWrapper(byte unused)
		{
		}

		public static void setDelegate(ShutterCallbackWrapper wrapper, CameraScannerListener delegate)
		{
			wrapper.delegate = delegate;
		}

		@Override
		public void onShutter()
		{
			if (delegate != null)
			{
				delegate.onShutter();
			}
		}
	}

	/**
	 * JPEG callback of a picture, passed on to a CameraScannerCallback; the preview, which stops
	 * for a picture, is started again afterwards.
	 */
	public class PictureCallbackWrapper implements Camera.PictureCallback
	{
		private CameraScannerCallback delegate;

		public PictureCallbackWrapper(byte unused)
		{
		}

		public static void setDelegate(PictureCallbackWrapper wrapper, CameraScannerCallback delegate)
		{
			wrapper.delegate = delegate;
		}

		@Override
		public void onPictureTaken(byte[] data, Camera pictureCamera)
		{
			if (delegate != null)
			{
				delegate.onImageCaptured(data);
			}
			// The delegate runs first and outside the lock. The preview restarts only if stop()
			// has not run meanwhile.
			synchronized (cameraLock)
			{
				if (camera != null)
				{
					camera.startPreview();
				}
			}
		}
	}

	/**
	 * Autofocus callback of the camera, passed on to an AutoFocusCallback.
	 */
	public class CameraAutoFocusCallback implements Camera.AutoFocusCallback
	{
		private AutoFocusCallback delegate;

		public CameraAutoFocusCallback(byte unused)
		{
		}

		public static void setDelegate(CameraAutoFocusCallback wrapper, AutoFocusCallback delegate)
		{
			wrapper.delegate = delegate;
		}

		@Override
		public void onAutoFocus(boolean success, Camera focusCamera)
		{
			// The success flag is not passed on, so the delegate is told after both a success and
			// a failure.
			if (delegate != null)
			{
				delegate.onAutoFocusFinished();
			}
		}
	}

	/**
	 * Builds a CameraScanner for a detector.
	 */
	public static class Builder
	{
		/**
		 * Every setter changes this one instance, and build() returns that same instance each
		 * time.
		 */
		private final CameraScanner scanner = new CameraScanner();

		public Builder(Context context, Detector<?> detector)
		{
			scanner.context = context;
			scanner.detector = detector;
		}

		/**
		 * @param facing Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1)
		 */
		public Builder setFacing(int facing)
		{
			scanner.cameraFacing = facing;
			return this;
		}

		/**
		 * @param mode a Camera.Parameters FOCUS_MODE_ value, used if the camera supports it
		 */
		public Builder setFocusMode(String mode)
		{
			scanner.focusMode = mode;
			return this;
		}

		public CameraScanner build()
		{
			return scanner;
		}
	}
}
