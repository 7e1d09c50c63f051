/*
 * Runs barcode scanning on the back camera and reports each recognised code to a
 * ScannerEventSender fragment. openCamera wires a BarcodeDetector to a MultiProcessor whose
 * factory calls handleBarcode back on this controller. The options map can switch recognition off
 * and set the image capture mode.
 */
package com.telbero.android.lib.controller.scanner;

import android.hardware.Camera;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.google.android.gms.internal.zzbjn;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.lifecycle.ActivityLifecycleListener;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.view.scanner.CameraScanner;
import com.telbero.android.lib.view.scanner.ScannerEventSender;
import com.telbero.android.lib.view.scanner.SGCameraPreview;

import java.util.Map;

public class BarcodeController extends BaseScannerController implements ActivityLifecycleListener, BarcodeHandler {
	private static final String TAG = BarcodeController.class.getSimpleName();

	/**
	 * Maps a barcode's numeric format code to the name sent with the event; for example, format
	 * 256 is reported as QR_CODE.
	 */
	private static final SparseArray<String> BARCODE_FORMATS;
	static {
		BARCODE_FORMATS = new SparseArray<String>() {
			{
				this.append(512, "UPC_A");
				this.append(1024, "UPC_E");
				this.append(2, "CODE_39");
				this.append(32, "EAN_13");
				this.append(64, "EAN_8");
				this.append(4, "CODE_93");
				this.append(1, "CODE_128");
				this.append(2048, "PDF_417");
				this.append(256, "QR_CODE");
				this.append(128, "ITF");
				this.append(16, "DATA_MATRIX");
			}
		};
	}

	/**
	 * On by default; only the option value "off" clears it.
	 */
	private boolean barcodeRecognitionEnabled = true;

	@Override
	public final void attachPreview(SGCameraPreview preview) {
		super.attachPreview(preview);
		// Marks the preview as a barcode view; the card controller sets the same flag to false.
		this.preview.setIsBarcodeView(true);
	}

	@Override
	public final void onLifecycleEvent() {
	}

	@Override
	protected final void openCamera() {
		BarcodeDetector.Builder builder = new BarcodeDetector.Builder(SGAbstractApplication.getContext());
		zzbjn decoder = new zzbjn(builder.a, builder.b);
		BarcodeDetector barcodeDetector = new BarcodeDetector(decoder, (byte) 0);
		BarcodeTrackerFactory trackerFactory = new BarcodeTrackerFactory(this);
		MultiProcessor.Builder processorBuilder = new MultiProcessor.Builder(trackerFactory);
		barcodeDetector.setProcessor(processorBuilder.build());
		// Continuous picture focus mode keeps focusing without explicit autoFocus calls.
		this.scanner = new CameraScanner.Builder(SGAbstractApplication.getContext(), barcodeDetector).setFacing(Camera.CameraInfo.CAMERA_FACING_BACK).setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE).build();
		startCamera();
	}

	@Override
	public final void showScanner(ViewGroup container, String src, String eventParams, String animation, Map<String, Object> options) {
		this.container = container;
		// This fragment is the target handleBarcode checks for, so results are only sent after
		// showScanner has run.
		this.scannerFragment = new ScannerEventSender();
		super.showScanner(container, src, eventParams, animation, options);
	}

	@Override
	protected final void applyOptions(Map<String, Object> options) {
		if (options != null) {
			// A missing key yields null, which the setters ignore, so the current setting stays.
			setBarcodeRecognition((String) options.get("barcodeRecognition"));
			setImageCaptureMode((String) options.get("imageCapturing"));
		}
	}

	public final void setBarcodeRecognition(String value) {
		if (value != null) {
			// Any non-null value other than "off", such as "on", enables recognition.
			this.barcodeRecognitionEnabled = !value.equals("off");
		}
	}

	@Override
	public final void handleBarcode(Barcode barcode) {
		if (barcodeRecognitionEnabled) {
			// SparseArray returns null for a code missing from the table, so the event then
			// carries a null type.
			String type = BARCODE_FORMATS.get(barcode.format);
			String input = barcode.rawValue;
			if (this.scannerFragment instanceof ScannerEventSender) {
				((ScannerEventSender) this.scannerFragment).sendEvent(type, input);
			}
		} else {
			Logger.warn(TAG, "Scanner cannot process result.");
		}
	}
}
