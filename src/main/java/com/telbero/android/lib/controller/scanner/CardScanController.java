/*
 * Runs payment card scanning on the back camera and reports the guide frame, edge updates and scan
 * results to a ScannerResultEvents fragment. openCamera builds a CardDetector that also scans the
 * expiry date and feeds a MultiProcessor through CardTrackerFactory. onScannerReady computes the
 * guide frame, and onCardDetected scales, encodes and sends each result before it gives the camera
 * a fresh preview target. Focus mode is auto, so triggerAutoFocus and onAutoFocusFinished share
 * two timestamps that keep at most one focus request in flight.
 */
package com.telbero.android.lib.controller.scanner;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.vision.MultiProcessor;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logger.LogCategory;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.scanner.card.CardDetector;
import com.telbero.android.lib.controller.scanner.card.CardListener;
import com.telbero.android.lib.controller.scanner.card.CardResult;
import com.telbero.android.lib.controller.scanner.card.CardTrackerFactory;
import com.telbero.android.lib.view.scanner.CameraScanner;
import com.telbero.android.lib.view.scanner.ScannerResultEvents;
import com.telbero.android.lib.view.scanner.SGCameraPreview;

import io.card.payment.CardScanner;
import io.card.payment.DetectionInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class CardScanController extends BaseScannerController implements CardDetector.CardDetectionListener, CardListener,
		CameraScanner.AutoFocusCallback, CardScanner.a_2 {
	private static final String TAG = CardScanController.class.getSimpleName();

	/**
	 * A focus is in flight while the completed time is earlier than the started time; for example,
	 * started 5000 and completed 4000 blocks new requests.
	 */
	private long autoFocusStartedAt, autoFocusCompletedAt;
	/**
	 * PNG is lossless, so the quality of 100 passed to compress has no effect on it.
	 */
	private Bitmap.CompressFormat imageFormat = Bitmap.CompressFormat.PNG;
	/**
	 * Off by default; only the exact option value "on" turns it on, and any other non-null value
	 * turns it off.
	 */
	private boolean cardRecognitionEnabled = false;

	/**
	 * Starts as an empty Rect; onScannerReady replaces it with the guide frame in surface view
	 * coordinates, or with null.
	 */
	private Rect guideFrame = new Rect();

	@Override
	public final void attachPreview(SGCameraPreview preview) {
		super.attachPreview(preview);
		this.preview.setIsBarcodeView(false);
	}

	@Override
	protected final void openCamera() {
		CardDetector.CardDetectorBuilder builder = new CardDetector.CardDetectorBuilder(this);
		builder.callback = this;
		builder.scanExpiry = true;
		CardDetector cardDetector = new CardDetector(builder);

		// The camera starts only when CardScanner.manualFallbackForError is false; otherwise the fragment is told the
		// scanner did not start.
		if (!CardScanner.manualFallbackForError) {
			CardTrackerFactory cardTrackerFactory = new CardTrackerFactory(this);
			MultiProcessor.Builder multiProcessorBuilder = new MultiProcessor.Builder(cardTrackerFactory);
			cardDetector.setProcessor(multiProcessorBuilder.build());
			// FOCUS_MODE_AUTO focuses only on explicit autoFocus calls, which triggerAutoFocus
			// issues.
			this.scanner = new CameraScanner.Builder(SGAbstractApplication.getContext(), cardDetector).setFacing(Camera.CameraInfo.CAMERA_FACING_BACK).setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO).build();
			startCamera();
		} else {

			if (this.scannerFragment instanceof ScannerResultEvents) {
				((ScannerResultEvents) this.scannerFragment).sendCancel();
			}
		}
	}

	@Override
	public final void showScanner(ViewGroup container, String src, String eventParams, String animation, Map<String, Object> options) {
		this.container = container;
		this.scannerFragment = new ScannerResultEvents();
		super.showScanner(container, src, eventParams, animation, options);
	}

	@Override
	protected final void applyOptions(Map<String, Object> options) {
		if (options != null) {
			setCardRecognition((String) options.get("cardRecognition"));
			setImageCaptureMode((String) options.get("imageCapturing"));
		}
	}

	public final void setCardRecognition(String value) {
		if (value != null) {
			this.cardRecognitionEnabled = value.equals("on");
		}
	}

	@Override
	public final void startCamera() {
		super.startCamera();
		// Both timestamps are reset so the first triggerAutoFocus() always triggers a focus.
		this.autoFocusStartedAt = 0L;
		this.autoFocusCompletedAt = 0L;
	}

	@Override
	public final void onScannerReady(CardScanner cardScanner) {
		Rect rect = null;
		View surfaceView = preview.getSurfaceView();
		if (surfaceView == null) {
			// On this path guideFrame keeps its previous value, which is the empty Rect on the
			// first call.
			Log.wtf(TAG, "surface view is null.. recovering... rotation might be weird.");
			Logger.log(LogCategory.Level.ERROR, TAG, "surface view is null.. recovering... rotation might be weird.");
		} else {
			if (cardScanner != null) {
				int width = surfaceView.getWidth();
				// The width comes from the whole surface view but the height from the preview
				// rectangle, whose top offset is added back below.
				int height = preview.previewRect.height();
				int orientation = cardScanner.mFrameOrientation;
				if (CardScanner.processorSupported()) {
					rect = new Rect();
					cardScanner.nGetGuideFrame(orientation, width, height, rect);
				}
			}
			// guideFrame becomes null when there is no scanner or CardScanner.processorSupported() is false;
			// onCardDetected then sends the image unscaled.
			guideFrame = rect;
			if (guideFrame != null) {
				// Shifts the frame from preview coordinates to surface view coordinates: a frame
				// top of 40 with a preview top of 120 becomes 160.
				guideFrame.top += preview.previewRect.top;
				guideFrame.bottom += preview.previewRect.top;
			}
		}

		// An empty DetectionInfo sends the guide frame to the fragment before any card edges are
		// found.
		this.onEdgeUpdate(new DetectionInfo());
	}

	@Override
	public final void onEdgeUpdate(DetectionInfo dInfo) {
		if (this.scannerFragment instanceof ScannerResultEvents) {
			((ScannerResultEvents) this.scannerFragment).sendDetection(guideFrame, dInfo);
		}
	}

	@Override
	public final void triggerAutoFocus() {
		// only trigger a new auto focus once the previous one has finished
		if (!(autoFocusCompletedAt < autoFocusStartedAt)) {
			try {
				autoFocusStartedAt = System.currentTimeMillis();
				CameraScanner cameraScanner = this.scanner;
				// The camera is checked and used under cameraLock, the same lock onCardDetected
				// holds while it swaps the preview target.
				synchronized (cameraScanner.cameraLock) {
					if (cameraScanner.camera != null) {
						CameraScanner.CameraAutoFocusCallback autoFocusCallback = null;
						if (this != null) {
							autoFocusCallback = cameraScanner.new CameraAutoFocusCallback((byte) 0);
							CameraScanner.CameraAutoFocusCallback.setDelegate(autoFocusCallback, this);
						}
						cameraScanner.camera.autoFocus(autoFocusCallback);
					}
				}
			} catch (RuntimeException e) {
				// Camera.autoFocus throws RuntimeException when focusing fails; it is logged here
				// instead of propagating.
				Logger.warn(TAG, "could not trigger auto focus:" + e);
			}
		}
	}

	@Override
	public final void onAutoFocusFinished() {
		// Marks the focus as done, which allows the next triggerAutoFocus() to run.
		autoFocusCompletedAt = System.currentTimeMillis();
	}

	@Override
	public final void onCardDetected(CardResult cardResult) {
		if (cardRecognitionEnabled) {
			// Scales the image in line with the guide frame width; a 428 px wide frame gives 0.95.
			// Without a guide frame yet, the image keeps its size.
			float scaleFactor = guideFrame != null && guideFrame.right > 0 ? 0.95F * ((float) guideFrame.right / 428.0F) : 1F;

			// A wider frame enlarges the image: a frame right edge of 856 gives 0.95 × 2 = 1.9.
			Matrix matrix = new Matrix();
			matrix.postScale(scaleFactor, scaleFactor);

			// The matrix scales the bitmap about its origin; filter is false, so no smoothing is
			// applied.
			Bitmap scaledImage = Bitmap.createBitmap(cardResult.image, 0, 0, cardResult.image.getWidth(), cardResult.image.getHeight(), matrix, false);

			if (this.scannerFragment instanceof ScannerResultEvents) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				scaledImage.compress(imageFormat, 100, stream);
				// Base64.DEFAULT breaks the output into lines, so the string contains line breaks.
				String encodedBytes = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

				((ScannerResultEvents) this.scannerFragment).sendScanResult(cardResult, encodedBytes,
						scaledImage.getWidth(), scaledImage.getHeight());
			}

			// point the camera preview to a fresh target surface
			CameraScanner cameraScanner = this.scanner;
			synchronized (cameraScanner.cameraLock) {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						SurfaceTexture oldTexture = cameraScanner.previewTexture;
						// The new texture is attached before the old one is released, so the
						// camera never points at a released texture.
						cameraScanner.previewTexture = new SurfaceTexture(100);
						cameraScanner.camera.setPreviewTexture(cameraScanner.previewTexture);
						if (oldTexture != null) {
							oldTexture.release();
						}
					} else {
						// SurfaceTexture does not exist before Honeycomb, so the holder of a new
						// SurfaceView serves as the target instead.
						cameraScanner.previewView = new SurfaceView(cameraScanner.context);
						cameraScanner.camera.setPreviewDisplay(cameraScanner.previewView.getHolder());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
