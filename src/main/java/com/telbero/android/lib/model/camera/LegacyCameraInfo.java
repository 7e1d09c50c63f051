package com.telbero.android.lib.model.camera;

import android.hardware.Camera;
import android.media.CamcorderProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Describes the device cameras through android.hardware.Camera (before Lollipop).
 */
public final class LegacyCameraInfo {

	private LegacyCameraInfo() {
	}

	/**
	 * One object per camera: light (has a flash), resolutionX and resolutionY (largest picture
	 * size), video (can record video) and type ("back" or "front"). A camera that cannot be
	 * opened is left out.
	 *
	 * @return the cameras
	 */
	public static JSONArray getCameraInfo() {
		JSONArray cameras = new JSONArray();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera camera = null;
			try {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(i, info);
				// Opening is needed to read parameters. It throws if the camera is in use, and
				// that camera is then left out.
				camera = Camera.open(i);
				Camera.Parameters parameters = camera.getParameters();

				int width = 0;
				int height = 0;
				List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
				if (sizes != null) {
					for (Camera.Size size : sizes) {
						// Compares pixel area, so with equal areas the first size listed is kept.
						if (size.width * size.height > width * height) {
							width = size.width;
							height = size.height;
						}
					}
				}
				List<String> flashModes = parameters.getSupportedFlashModes();

				JSONObject json = new JSONObject();
				// Only torch mode counts as light; auto or on alone does not.
				json.put("light", flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH));
				json.put("resolutionX", width);
				json.put("resolutionY", height);
				// QUALITY_HIGH stands for video support on this camera.
				json.put("video", CamcorderProfile.hasProfile(i, CamcorderProfile.QUALITY_HIGH));
				json.put("type", info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
				cameras.put(json);
			} catch (RuntimeException | JSONException e) {
				e.printStackTrace();
			} finally {
				// Released in finally so a failed camera is not left held for other apps.
				if (camera != null) {
					camera.release();
				}
			}
		}
		return cameras;
	}
}
