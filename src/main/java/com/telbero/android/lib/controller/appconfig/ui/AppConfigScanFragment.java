/*
 * Reads the server configuration from a QR code. A barcode detector passes the first code of each
 * detection batch to onCodeRead, which parses it as JSON into SGAppConfigData and reports the
 * result to the listener. The camera scanner is built in onCreateView, runs in the preview between
 * onResume and onPause, and is released in onDestroyView, so the view must exist before resume.
 * Only the first code read is handled, and later reads are ignored for the life of this fragment
 * instance.
 */
package com.telbero.android.lib.controller.appconfig.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.zzbjn;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telbero.android.lib.R;
import com.telbero.android.lib.controller.appconfig.listener.AppConfigListener;
import com.telbero.android.lib.controller.appconfig.model.SGAppConfigData;
import com.telbero.android.lib.controller.appconfig.scan.qrcode.SGAppConfigCameraSourcePreview;
import com.telbero.android.lib.controller.appconfig.scan.qrcode.SGAppConfigGraphicOverlay;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.view.scanner.CameraScanner;

/**
 * The page to scan a configuration: a QR code holding the configuration as JSON.
 */
public final class AppConfigScanFragment extends Fragment {

    private static final String TAG = "AppConfigScanFragment";

    public AppConfigListener listener;

    private SGAppConfigCameraSourcePreview preview;
    private SGAppConfigGraphicOverlay graphicOverlay;
    private CameraScanner cameraScanner;
    /**
     * Set by the first code handled; it is read and written only inside the runnable that
     * onCodeRead posts to the main thread.
     */
    private boolean handled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.sg_appconfig_scan, container, false);
        preview = (SGAppConfigCameraSourcePreview) view.findViewById(R.id.appconfig_preview);
        graphicOverlay = (SGAppConfigGraphicOverlay) view.findViewById(R.id.appconfig_overlay);

        BarcodeDetector.Builder builder = new BarcodeDetector.Builder(getActivity());
        BarcodeDetector detector = new BarcodeDetector(new zzbjn(builder.a, Barcode.QR_CODE), (byte) 0);
        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void receiveDetections(SparseArray<Barcode> detections) {
                // A batch can hold several codes; only the one at index 0 is taken, and an empty
                // batch is ignored.
                if (detections.size() > 0) {
                    onCodeRead(detections.valueAt(0).rawValue);
                }
            }
        });
        cameraScanner = new CameraScanner.Builder(getActivity(), detector).setFacing(0)
                .setFocusMode("continuous-picture").build();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview runs the scanner only between resume and pause, while the scanner object
        // itself lives until onDestroyView.
        preview.start(cameraScanner, graphicOverlay);
    }

    @Override
    public void onPause() {
        super.onPause();
        preview.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the scanner built in onCreateView; a new view builds a new one.
        cameraScanner.release();
    }

    /**
     * Takes the first code read; a code that is not a configuration fails the dialog.
     */
    private void onCodeRead(final String value) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (handled) {
                    return;
                }
                handled = true;
                SGAppConfigData configData = null;
                try {
                    configData = new Gson().fromJson(value, SGAppConfigData.class);
                } catch (JsonParseException e) {
                    Logger.warn(TAG, "QR code is no configuration: " + value);
                }
                // A parse failure leaves configData null, and valid JSON without apiUrl also
                // fails. For example, {"appIdentifier":"x"} calls onAppConfigFailed, while
                // {"apiUrl":"live"} calls onAppConfigLoaded.
                if (configData != null && configData.apiUrl != null) {
                    listener.onAppConfigLoaded(configData);
                } else {
                    listener.onAppConfigFailed();
                }
            }
        });
    }
}
