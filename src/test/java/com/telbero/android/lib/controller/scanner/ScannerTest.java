/*
 * Tests the scanner commands end to end with Robolectric's camera shadow. setUp registers one
 * camera before launching, and tearDown removes it along with any card placed through
 * CardScanner.placeCard. open sends openScanner from the page's web view, plays surfaceCreated on
 * the preview's callbacks, and keeps the resulting BaseScannerController; frame then feeds its
 * camera synthetic preview frames. Results are read from the JavaScript last evaluated in the
 * scanner fragment's content view, through lastEvent and params, so each assertion sees only the
 * most recent event. Most tests grant the camera permission before open; the card test answers the
 * permission request itself.
 */
package com.telbero.android.lib.controller.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.UPCAWriter;
import com.telbero.android.app25379.R;
import com.telbero.android.lib.controller.scanner.card.CardResult;
import com.telbero.android.lib.controller.tracking.EventTracker;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.scanner.SGCameraPreview;
import com.telbero.android.run.AppRun;
import com.telbero.android.view.SGStartupPage;

import io.card.payment.CardScanner;
import io.card.payment.CreditCard;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** The scanner commands from a page; the test plays the camera, its surface and the dialog. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    private AppRun run;
    private SGStartupPage page;
    private BaseScannerController scanner;

    @Before
    public void setUp() throws Exception {
        // One camera with default info must exist before launch so the scanner finds a camera to
        // open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        run = new AppRun();
        page = run.launch();
    }

    @After
    public void tearDown() {
        CardScanner.placeCard(null);
        ShadowCamera.clearCameraInfo();
        run.stop();
    }

    /**
     * Depth-first search: returns v if it matches, otherwise the first match among its descendants
     * in child order, otherwise null. The loop stops descending once v matches or is not a group.
     */
    public static View find(View v, Class<?> type) {
        for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(v) ? v : null;
    }

    private void send(String cmd, String params, SGWebView from) {
        run.perform("{\"cmds\":[{\"c\":\"" + cmd + "\",\"p\":" + params + "}]}", from);
        // Advances the main looper one second so work the command posted has run before the test
        // checks results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** openScanner from the page; the preview's surface is then created, as the system does. */
    private Camera open(String modes) {
        send("openScanner", "{\"src\":\"pages/scanner.html\",\"modes\":" + modes + "}",
                (SGWebView) find(page.findViewById(R.id.viewGroupMainContent), SGWebView.class));
        // The preview sits inside the scanner fragment's view, so fragmentView must not be null
        // here.
        SurfaceView surface = ((SGCameraPreview) find(fragmentView(), SGCameraPreview.class)).getSurfaceView();
        // Calls each registered callback's surfaceCreated with the preview's holder. The camera is
        // read only after these calls.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        scanner = (BaseScannerController) page.getController().getScannerManager().scanner;
        // Null when no camera was opened, as happens before the camera permission is granted.
        return scanner.scanner != null ? scanner.scanner.camera : null;
    }

    private View fragmentView() {
        android.support.v4.app.Fragment f = page.getSupportFragmentManager().findFragmentByTag("scanner_fragment");
        return f != null ? f.getView() : null;
    }

    private String lastEvent() {
        // Null if no JavaScript has been evaluated in the scanner's content view yet.
        return shadowOf(scanner.scannerFragment.getContentView()).getLastEvaluatedJavascript();
    }

    private JSONObject params() throws Exception {
        // The greedy pattern keeps the text between the first "[" and the last "]". For example,
        // event({"name":"x","params":[{"a":1}]}) yields {"a":1}, which assumes a single object in
        // params.
        return new JSONObject(lastEvent().replaceAll(".*\\[(.*)\\].*", "$1"));
    }

    /** Hands the preview callback an NV21 frame whose gray plane is the image. */
    private void frame(Camera camera, BitMatrix image) {
        // An NV21 frame holds width × height luminance bytes followed by half as many chroma
        // bytes; for example, 640 × 480 gives 460,800 bytes.
        byte[] nv21 = new byte[image.getWidth() * image.getHeight() * 3 / 2];
        // Chroma 128 is neutral, so the frame carries only the gray image.
        Arrays.fill(nv21, (byte) 128);
        for (int i = 0; i < image.getWidth() * image.getHeight(); i++) {
            // Row-major: index i maps to x = i % width and y = i / width. Set bits become black
            // (0) and clear bits white (255).
            nv21[i] = (byte) (image.get(i % image.getWidth(), i / image.getWidth()) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        // Decoding results come back through the main looper, so it is idled before lastEvent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BitMatrix blank(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-clear matrix of the preview size, which becomes an all-white frame.
        return new BitMatrix(size.width, size.height);
    }

    @Test
    public void barcodeScannerShowsOverThePreviewAndSendsTheEan13ItSees() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera camera = open("{\"barcodeRecognition\":\"on\"}");
        ViewGroup root = (ViewGroup) fragmentView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.viewGroupScanner).getVisibility());
        // The fragment's root is hosted in viewGroupScanner, with the preview as its first child
        // and the content web view as its second.
        assertSame(page.findViewById(R.id.viewGroupScanner), root.getParent());
        assertTrue(root.getChildAt(0) instanceof SGCameraPreview);
        assertSame(scanner.scannerFragment.getContentView(), root.getChildAt(1));
        assertTrue(shadowOf(camera).isPreviewing());

        frame(camera, blank(camera));
        // A first frame without a code leaves scannerShowEnd as the last event sent.
        assertTrue(lastEvent().contains("\"scannerShowEnd\""));
        BitMatrix size = blank(camera);
        frame(camera, new EAN13Writer().encode("4006381333931", BarcodeFormat.EAN_13, size.getWidth(), size.getHeight()));
        // The event name is the barcode format, and the decoded digits are its only parameter.
        assertEquals("window.sgxs.event({\"name\":\"EAN_13\",\"params\":[\"4006381333931\"]});", lastEvent());
        frame(camera, blank(camera));
        frame(camera, new UPCAWriter().encode("036000291452", BarcodeFormat.UPC_A, size.getWidth(), size.getHeight()));
        assertEquals("window.sgxs.event({\"name\":\"UPC_A\",\"params\":[\"036000291452\"]});", lastEvent());
    }

    @Test
    public void pauseStopsThePreviewAndResumeStartsItAgain() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera camera = open("{\"barcodeRecognition\":\"on\"}");
        final StringBuilder events = new StringBuilder();
        scanner.setListener(new ScannerManager.ScannerListener() {
            public void onScannerStart() { events.append("start "); }
            public void onScannerStop() { events.append("stop "); }
        });
        // The activity controller is a private field of AppRun, so it is read by reflection.
        ActivityController<?> activity = ReflectionHelpers.getField(run, "controller");
        activity.pause();
        // Pausing the activity releases the camera.
        assertTrue(shadowOf(camera).isReleased());
        activity.resume();
        scanner.pausePreview();
        scanner.resumePreview();
        // Both the activity pause and resume and the controller's pausePreview and resumePreview
        // report stop and then start, giving four events in order.
        assertEquals("stop start stop start ", events.toString());
        // Resuming opens a new camera object, so it is fetched again before checking that it
        // previews.
        camera = scanner.scanner.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        BitMatrix size = blank(camera);
        frame(camera, new EAN13Writer().encode("4006381333931", BarcodeFormat.EAN_13, size.getWidth(), size.getHeight()));
        assertTrue(lastEvent().contains("\"EAN_13\""));

        android.support.v4.app.Fragment f = page.getSupportFragmentManager().findFragmentByTag("scanner_fragment");
        // Detaching and then reattaching the fragment puts its view back into viewGroupScanner.
        page.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        page.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        assertSame(page.findViewById(R.id.viewGroupScanner), fragmentView().getParent());
    }

    @Test
    public void cardScannerAsksForTheCameraThenSendsDetectionAndCard() throws Exception {
        // Without the permission no camera is opened, and the scanner requests the permission with
        // request code 2.
        assertNull(open("{\"cardRecognition\":\"on\"}"));
        assertEquals(2, shadowOf(page).getLastRequestedPermission().requestCode);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PackageManager.PERMISSION_GRANTED, so answering the request opens the camera.
        page.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Camera camera = scanner.scanner.camera;
        ((CardScanController) scanner).onCardDetected(new CardResult(new CreditCard("4111111111111111", 12, 2030),
                Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888)));
        // The detection event reports the width of the card bitmap, 428.
        assertEquals(428, params().getInt("width"));

        BitMatrix sharp = blank(camera);
        // One-pixel black stripes in every other column give a high-contrast frame. The scanner
        // reports a detection whose guide frame has a positive right edge.
        for (int x = 0; x < sharp.getWidth(); x += 2) {
            sharp.setRegion(x, 0, 1, sharp.getHeight());
        }
        frame(camera, sharp);
        assertTrue(lastEvent().contains("\"detection\""));
        assertTrue(params().getJSONObject("guideFrame").getInt("right") > 0);

        // With a card placed, the next frame produces scanResult with the card number and a Base64
        // PNG whose width matches the reported width.
        CardScanner.placeCard(new CreditCard("4111111111111111", 12, 2030));
        frame(camera, sharp);
        assertTrue(lastEvent().contains("\"scanResult\""));
        assertEquals("4111111111111111", params().getString("cardNumber"));
        byte[] png = Base64.decode(params().getString("image"), Base64.DEFAULT);
        assertEquals(params().getInt("width"), BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
    }

    @Test
    public void captureSendsThePictureScaledToTheAskedSize() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera camera = open("{\"imageCapturing\":\"on\",\"barcodeRecognition\":\"on\"}");
        send("scannerCaptureImage", "{\"requestId\":\"r1\",\"width\":40,\"height\":30,\"format\":\"JPG\"}", scanner.scannerFragment.getContentView());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ((Camera.PictureCallback) ReflectionHelpers.getField(camera, "mJpegCallback")).onPictureTaken(jpeg.toByteArray(), camera);

        assertEquals("r1", params().getString("requestId"));
        assertEquals("JPG", params().getString("format"));
        byte[] image = Base64.decode(params().getString("image"), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());

        // empty data, then no camera, then no scanner: a later capture still takes its picture
        scanner.captureImage("r2", 30, 40, "PNG");
        ((Camera.PictureCallback) ReflectionHelpers.getField(camera, "mJpegCallback")).onPictureTaken(new byte[0], camera);
        scanner.pausePreview();
        scanner.captureImage("r3", 30, 40, "PNG");
        // Dropping the scanner object means the next capture has no camera to use; openCamera
        // creates a new one.
        scanner.scanner = null;
        scanner.captureImage("r4", 30, 40, "PNG");
        scanner.openCamera();
        scanner.captureImage("r5", 30, 40, "PNG");
        // After openCamera, the capture registered a JPEG callback on the new camera.
        assertTrue(ReflectionHelpers.getField(scanner.scanner.camera, "mJpegCallback") != null);
    }

    @Test
    public void captureWithoutImageCapturingIsReportedAndTakesNoPicture() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera camera = open("{\"barcodeRecognition\":\"on\"}");
        EventTracker.received.clear();
        // imageCapturing is not among the modes, so the capture is rejected, no callback is
        // stored, and the error is reported through EventTracker, polled for up to 5 s.
        send("scannerCaptureImage", "{\"requestId\":\"r1\",\"width\":40,\"height\":30}", scanner.scannerFragment.getContentView());
        assertNull(ReflectionHelpers.getField(camera, "mJpegCallback"));
        for (long end = System.currentTimeMillis() + 5000; EventTracker.received.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(EventTracker.received.get(0).params.toString().contains("'scannerCaptureImage' is not allowed"));
    }

    @Test
    public void flashlightModeSwitchesTheTorch() {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera camera = open("{\"barcodeRecognition\":\"on\"}");
        // The shadow parameters must list torch as supported; mode "on" then sets FLASH_MODE_TORCH
        // and "off" sets FLASH_MODE_OFF.
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
        send("setFlashlightMode", "{\"mode\":\"on\"}", null);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        send("setFlashlightMode", "{\"mode\":\"off\"}", null);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void closeScannerThePagesCloseAndBackEachHideTheScanner() {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera camera = open("{\"barcodeRecognition\":\"on\"}");
        // From the backend, closeScanner removes the fragment, hides its container, releases the
        // camera and sends scannerHideEnd to the scanner page.
        send("closeScanner", "{}", null);
        assertNull(fragmentView());
        assertEquals(View.GONE, page.findViewById(R.id.viewGroupScanner).getVisibility());
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(lastEvent().contains("\"scannerHideEnd\""));

        open("{\"barcodeRecognition\":\"on\"}");
        // closeView sent from the scanner's own page closes the scanner the same way.
        send("closeView", "{}", scanner.scannerFragment.getContentView());
        assertNull(fragmentView());

        open("{\"barcodeRecognition\":\"on\"}");
        // Back closes the scanner instead of finishing the activity.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(fragmentView());
        assertTrue(!page.isFinishing());
    }
}
