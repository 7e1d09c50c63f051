/*
 * Reports the cameras camera2 lists as JSON objects, reading only their characteristics, so no
 * camera is opened. The application context from SGAbstractApplication must be available when
 * getCameraInfo runs. A CameraAccessException or JSONException ends the loop: the cameras already
 * added are returned and the rest are left out.
 */
package com.telbero.android.lib.model.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.util.Size;

import com.telbero.android.app.SGAbstractApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes the device cameras through the camera2 API (Lollipop and later).
 */
public final class LollipopCameraInfo {

	private LollipopCameraInfo() {
	}

	/**
	 * One object per camera: light (has a flash), resolutionX and resolutionY (largest JPEG
	 * size), video (can record video) and type ("back" or "front").
	 *
	 * @return the cameras
	 */
	public static JSONArray getCameraInfo() {
		JSONArray cameras = new JSONArray();
		CameraManager manager = (CameraManager) SGAbstractApplication.getContext().getSystemService(Context.CAMERA_SERVICE);
		try {
			for (String id : manager.getCameraIdList()) {
				CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);

				int width = 0;
				int height = 0;
				boolean video = false;
				StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
				if (map != null) {
					Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
					if (sizes != null) {
						for (Size size : sizes) {
							// Largest by pixel area, and the first wins a tie: 4032x3024
							// (12192768) beats 3840x2160 (8294400).
							if (size.getWidth() * size.getHeight() > width * height) {
								width = size.getWidth();
								height = size.getHeight();
							}
						}
					}
					// A camera counts as video capable when it offers any size for a MediaRecorder
					// surface; without a stream map the size stays 0 and video stays false.
					Size[] videoSizes = map.getOutputSizes(MediaRecorder.class);
					video = videoSizes != null && videoSizes.length > 0;
				}
				Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
				Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
				// A null facing or an external lens is reported as back.
				String type = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT ? "front" : "back";

				JSONObject json = new JSONObject();
				// A null flash flag counts as no flash.
				json.put("light", flash != null && flash);
				json.put("resolutionX", width);
				json.put("resolutionY", height);
				json.put("video", video);
				json.put("type", type);
				cameras.put(json);
			}
		} catch (CameraAccessException | JSONException e) {
			e.printStackTrace();
		}
		return cameras;
	}
}
