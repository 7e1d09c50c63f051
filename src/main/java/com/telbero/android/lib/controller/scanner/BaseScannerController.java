/*
 * Runs a camera scanner shown in a fragment and sends captured photos back as Base64 text.
 * showScanner fills the ScannerFragment arguments, applies the subclass options and animates the
 * container in, adding the fragment when that animation starts; startScanning finds the fragment
 * by its tag and animates it out, removing it when the animation ends. attachPreview stores the
 * preview and asks for camera permission, and openCamera runs at once or later from
 * onPermissionResult; startCamera then binds the scanner to the preview. captureImage stores the
 * call id, size and format in fields that onImageCaptured reads when the picture arrives, and
 * captureReady lets only one picture be taken at a time. showScanner needs scannerFragment and
 * container to be set first, because it uses both.
 */
package com.telbero.android.lib.controller.scanner;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telbero.android.app.AppContext;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.lifecycle.ActivityLifecycleListener;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.permission.PermissionListener;
import com.telbero.android.lib.controller.permission.PermissionRequester;
import com.telbero.android.lib.view.scanner.CameraScanner;
import com.telbero.android.lib.view.scanner.ScannerFragment;
import com.telbero.android.lib.view.scanner.SGCameraPreview;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Abstract base class to hold implementation for basic functionality of the scanner controller
 */
public abstract class BaseScannerController
        implements ActivityLifecycleListener, PermissionListener, ScannerControl, CameraScanner.CameraScannerCallback,
        CameraScanner.CameraScannerListener{

    /**
     * Tag for Logger calls and prefix of posted error messages; it is the base class name, even in
     * subclasses.
     */
    private static final String logTag = BaseScannerController.class.getSimpleName();

    /**
     * PNG until captureImage gets "JPG" in any case; onImageCaptured uses it both to compress and
     * to choose the format label it sends.
     */
    private Bitmap.CompressFormat imageFormat = Bitmap.CompressFormat.PNG;

    /**
     * Told of start by startCamera and of stop by pausePreview; it may be null, and each use
     * checks for that.
     */
    private ScannerManager.ScannerListener listener;

    /**
     * captureImage writes these three fields even when captureReady blocks a new picture, so a
     * pending picture is sent with the latest call's id and size.
     */
    private String eventCallId;
    private int height;
    private int width;

    /**
     * Set to null by startCamera when binding fails, after which startCamera and captureImage do
     * nothing with it until it is set again.
     */
    protected CameraScanner scanner;
    /**
     * pausePreview and setFlashMode use this without a null check, so attachPreview must run
     * before them.
     */
    protected SGCameraPreview preview;
    /**
     * The fragment is added to this view by its id; it is made visible on show and set to GONE at
     * the end of hide.
     */
    protected ViewGroup container;

    /**
     * startScanning replaces this with the fragment found under "scanner_fragment", which may be
     * null.
     */
    protected ScannerFragment scannerFragment;
    /**
     * Assigned only in animateScanner, so startScanning works only after showScanner has run once.
     */
    protected FragmentManager fragmentManager;

    /**
     * Tells whether the scan process can proceed
     */
    private boolean captureReady = true;

    /**
     * Tells if the scanner is in view
     */
    protected boolean scannerVisible = false;

    /**
     * Switched by setImageCaptureMode; while false, captureImage posts an error and takes no
     * picture.
     */
    protected boolean imageCaptureEnabled = false;

    /**
     * Abstract method for the apply options. Deals with initializing the default
     * options for the scanner in the each of the implementary classes.
     *
     * @param options options
     */
    protected abstract void applyOptions(final Map<String, Object> options);

    /**
     * requestPermission reports whether the permission is granted now; if it is not, the camera
     * opens only when onPermissionResult later gets true.
     */
    @Override
    public void attachPreview(SGCameraPreview view) {
        preview = view;

        boolean permissionGranted = PermissionRequester.getInstance().requestPermission(Manifest.permission.CAMERA, 2, this);

        if(permissionGranted) {
            openCamera();
        }
    }

    /**
     * Called only once camera permission is known to be granted.
     */
    protected abstract void openCamera();

    @Override
    public final void onPermissionResult(boolean granted) {
        if(granted) {
            openCamera();
        }
    }

    /**
     * The three strings are put into the fragment arguments and read before the fragment gets the
     * activity and before its show animation id is asked for; options are applied before the
     * animation starts.
     */
    @Override
    public void showScanner(final ViewGroup scannerViewGroup, final String src,
            final String eventParams, final String animation, final Map<String, Object> options) {
        Bundle bundle = new Bundle();
        bundle.putString("src", src);
        bundle.putString("eventParams", eventParams);
        bundle.putString("animation", animation);

        scannerFragment.setArguments(bundle);
        scannerFragment.readArguments();
        scannerFragment.attachActivity(AppContext.getActivity());

        applyOptions(options);

        animateScanner(true, scannerFragment.getShowAnimation());
    }

    @Override
    public final void startScanning(final String animation) {
        // The fragment is there only once the show animation has started; before that, this logs
        // and hides nothing.
        scannerFragment = (ScannerFragment) fragmentManager.findFragmentByTag("scanner_fragment");
        if (scannerFragment != null) {
            // The name is set before applyAnimations and getHideAnimation are called;
            // handleBackPress passes null here.
            scannerFragment.animationName = animation;
            scannerFragment.applyAnimations();
            animateScanner(false, scannerFragment.getHideAnimation());

        } else {
            Logger.debug(logTag, "scanner layout is not available");
        }
    }

    @Override
    public final void pausePreview() {
        // Stops the camera but keeps the scanner and its detector, so startCamera or
        // resumePreview can start it again.
        preview.pauseCamera();
        if (null != listener) {
            listener.onScannerStop();
        }
    }

    @Override
    public void startCamera() {
        // Both the preview from attachPreview and a scanner are needed, otherwise this only logs.
        if(null != preview && null != scanner) {


            // If setCameraSource fails, the scanner is released and dropped and the listener is
            // not told of a start.
            try {
                preview.setCameraSource(scanner);

                if (null != listener) {
                    listener.onScannerStart();
                }
            } catch(RuntimeException | IOException ex){
                Logger.error(logTag, "Cannot start scanner", ex);
                scanner.release();
                scanner = null;
            }

        } else {
            Logger.error(logTag, "Cannot start scanner", false);
        }
    }

    @Override
    public final void resumePreview() {
        // Resuming is the same as a fresh startCamera, which tells the listener again.
        startCamera();
    }

    @Override
    public final void setListener(ScannerManager.ScannerListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean handleBackPress() {
        // Returns true only when a visible scanner is being hidden; otherwise it does nothing and
        // returns false.
        boolean isSent = false;

        if (scannerVisible) {
            startScanning(null);
            isSent = true;
        }

        return isSent;
    }
    @Override
    public final void setFlashMode(final String flashMode) {
        // "off" gives FLASH_MODE_OFF and "on" gives FLASH_MODE_TORCH; any other string, or null,
        // leaves null, and that null is still passed to the preview.
        String newFlashMode = null;

        if (null != flashMode) {
            if (flashMode.equals("off")) {
                newFlashMode = Camera.Parameters.FLASH_MODE_OFF;
            } else if (flashMode.equals("on")) {
                newFlashMode = Camera.Parameters.FLASH_MODE_TORCH;
            }
        } else {
            Logger.debug(logTag, "Cannot set flash mode -> null");
        }
        preview.setFlashlightMode(newFlashMode);
    }

    @Override
    public final void captureImage(final String callId, final int height, final int width,
            final String scanFormat) {
        if (imageCaptureEnabled) {
            this.height = height;
            this.width = width;
            eventCallId = callId;

            // "jpg" or "Jpg" gives JPEG, and any other non-null value such as "png" gives PNG;
            // null posts an error and keeps the format of the last call.
            if (null != scanFormat) {
                imageFormat = Bitmap.CompressFormat.PNG;//define the default file format

                if (scanFormat.equalsIgnoreCase("JPG")) {
                    imageFormat = Bitmap.CompressFormat.JPEG;
                }
            } else {
                String errorMsg = logTag + ": The given scan format " + scanFormat
                        + " is not valid.";
                AppContext.getLoggerHelper().postError(errorMsg);
            }

            // Only one picture may be in flight; onImageCaptured sets captureReady back to true.
            if (captureReady && null != scanner) {
                CameraScanner cameraScanner = scanner;
                // The camera check and takePicture both happen while holding cameraLock.
                synchronized (cameraScanner.cameraLock) {
                    if (cameraScanner.camera != null) {
                        // captureReady turns false only when a picture is really requested; with
                        // no camera it stays true and the call does nothing.
                        captureReady = false;
                        // The shutter wrapper gets no delegate, while the picture wrapper's
                        // delegate is this controller.
                        CameraScanner.ShutterCallbackWrapper shutterCallback = cameraScanner.new ShutterCallbackWrapper((byte) 0);
                        CameraScanner.ShutterCallbackWrapper.setDelegate(shutterCallback, null);
                        CameraScanner.PictureCallbackWrapper pictureCallback = cameraScanner.new PictureCallbackWrapper((byte) 0);
                        CameraScanner.PictureCallbackWrapper.setDelegate(pictureCallback, this);
                        // Only the shutter callback and the last callback, which receives JPEG
                        // data in android.hardware.Camera, are given; raw and postview are null.
                        cameraScanner.camera.takePicture(shutterCallback, null, null, pictureCallback);
                    }
                }
            }

        } else {
            String errorMsg = logTag
                    + ": the cmd 'scannerCaptureImage' is not allowed, scanner mode 'imageCapturing' is not set.";
            AppContext.getLoggerHelper().postError(errorMsg);
        }
    }

    @Override
    public final void onImageCaptured(byte[] data) {
        // Empty data sends nothing but still allows the next capture.
        if (data.length > 0) {
            // The photo arrives JPEG-encoded and is decoded here before it is re-encoded in
            // imageFormat.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            //rotate if landscape
            if (bitmap.getWidth() > bitmap.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            //scale with new width and height
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 matters for JPEG only, because PNG is lossless and ignores it.
            bitmap.compress(imageFormat, 100, baos);
            byte[] byteArray = baos.toByteArray();
            // Base64.DEFAULT breaks the text into lines.
            String imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);
            String format;
            if (imageFormat == Bitmap.CompressFormat.JPEG) {
                format = "JPG";
            } else {
                format = "PNG";
            }
            scannerFragment.getContentView().getEventCallHelper().sendCapturedImage(eventCallId, imageString, format);
        }
        // Reset on every path, so the next captureImage can take a picture.
        captureReady = true;
    }

    /**
     * "on" enables capture, any other non-null value disables it, and null leaves it unchanged.
     */
    public final void setImageCaptureMode(final String imageCapturing) {
        if (null != imageCapturing) {
            imageCaptureEnabled = imageCapturing.equals("on");
        }
    }

    /**
     * Starts the scanner layout animation
     */
    private void animateScanner(final boolean show, final int animationId) {
        // Create scanner layout
        fragmentManager = AppContext.getActivity().getSupportFragmentManager();
        // This transaction is committed later inside the animation listener: the add when the show
        // animation starts, and the remove when the hide animation ends.
        final FragmentTransaction ft = fragmentManager.beginTransaction();

        Animation anim;
        if (show) {// Start scanner
            // start native scanner
            scannerFragment.getContentView().getEventCallHelper().onScannerShowStart(true, false);
            // scannerVisible changes when the animation starts, so handleBackPress sees the new
            // state while the animation is still running.
            scannerVisible = true;
            container.setVisibility(View.VISIBLE);

            anim = AnimationUtils.loadAnimation(SGAbstractApplication.getContext(), animationId);
        } else {
            scannerFragment.getContentView().getEventCallHelper().onScannerHideStart(true, false);
            scannerVisible = false;
            anim = AnimationUtils.loadAnimation(SGAbstractApplication.getContext(), animationId);
        }

        if (null != anim) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // While the activity is finishing, no fragment change is made and the
                    // transaction is never committed.
                    if (!AppContext.getActivity().isFinishing()) {
                        if (show) {// Add fragment to Container -> startScan
                            // startScanning looks the fragment up by this tag.
                            ft.add(container.getId(), scannerFragment, "scanner_fragment");
                            ft.commit();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!AppContext.getActivity().isFinishing()) {
                        if (show) {
                            scannerFragment.getContentView().getEventCallHelper().onScannerShowEnd(true, false);
                        } else {
                            // Remove fragment from Container if its not null
                            container.setVisibility(View.GONE);
                            if (null != scannerFragment) {
                                ft.remove(scannerFragment);
                            }

                            scannerFragment.getContentView().getEventCallHelper().onScannerHideEnd(true, false);

                            ft.commit();

                            ScannerFragment.reset();
                        }
                    }
                }
            });

            // Only this animation's listener adds or removes the fragment.
            container.startAnimation(anim);
        }
    }
}
