/*
 * Tests the scanner: opening it from a page as a fragment with a camera preview and its own page,
 * closing it, barcode and card recognition from preview frames, image capture, the torch, and
 * pause and resume. Before each test the fragment singleton is cleared, a camera is registered and
 * the camera permission is granted. open sends the command, lets a second of animation run, fires
 * the preview surface callbacks and sends onload from the scanner page. Frames are pushed through
 * the shadow camera's preview callback. The Page subclass records every script the app runs so
 * whole event sequences can be compared.
 */
package com.telbero.android.lib.controller.scanner;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.*;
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
import android.webkit.ValueCallback;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telbero.android.AppTest;
import com.telbero.android.R;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.scanner.ScannerFragment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class ScannerTest extends AppTest {

    /**
     * OPENED is the event expected as the last script once opening is done.
     */
    static final String SRC = "http://localhost/scanner.html", OPENED = "sg.onEvent(\"scannerOpened\", [true,false]);";

    /** A loaded scanner page that records the scripts the app runs in it. */
    class Page extends SGWebView {
        final List<String> js = new ArrayList<>();

        Page() {
            super(activity);
            loadUrl(SRC);
            // The page is marked loaded right after loadUrl, without any page load event.
            loaded = true;
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Records each script before passing it on, so js keeps the full order of events.
            js.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    @Before
    public void setUpCamera() {
        ScannerFragment.clearInstance();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private Page preload() {
        Page page = new Page();
        // Putting the page in the view cache under SRC lets openScanner reuse it instead of making
        // a new one.
        activity.components.viewCache.put(SRC, page);
        return page;
    }

    /** Opens the scanner from a page, lets the animation run and the preview's surface appear; the page loads. */
    private SGWebView open(String version, String params) {
        cmds(loadedPage(), version, "{\"c\":\"openScanner\",\"p\":{\"src\":\"" + SRC + "\"" + params + "}}");
        // One second of looper time lets the open animation run.
        second();
        SurfaceView surface = find(ScannerFragment.getInstance().getView());
        // The shadow surface holder creates no surface itself, so each registered callback's
        // surfaceCreated is called by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        SGWebView page = ScannerFragment.getInstance().webView;
        // The scanner page then reports onload at version 2.0.
        cmds(page, "2.0", "{\"c\":\"onload\"}");
        return page;
    }

    private static SurfaceView find(View view) {
        // Searches depth-first, returning the first SurfaceView among the children, or the view
        // itself if it is one, and null otherwise.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return (SurfaceView) found;
        }
        return view instanceof SurfaceView ? (SurfaceView) view : null;
    }

    private static void second() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Camera camera() {
        return ((ScannerController) activity.scannerController).cameraSource.camera;
    }

    private void frame(byte[] frame) {
        shadowOf(camera()).invokePreviewCallback(frame);
    }

    /** A 640x480 NV21 preview frame, white, with a QR code of the text. */
    private static byte[] qrFrame(String text) throws Exception {
        // An NV21 frame has a 640x480 luma plane followed by a half-size chroma plane, 640*480*3/2
        // bytes in all. Only luma is drawn: dark modules are set to 0 in a 200x200 block at x 200
        // to 399 and y 100 to 299 of a frame filled with 255.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (matrix.get(x, y)) frame[(y + 100) * 640 + x + 200] = 0;
            }
        }
        return frame;
    }

    private static JSONArray params(String js) throws Exception {
        // Cuts a script such as sg.onEvent("x", [...]); from its first '[' and drops the trailing
        // ");" to parse the array.
        return new JSONArray(js.substring(js.indexOf('['), js.length() - 2));
    }

    @Test
    public void openScanner10AddsTheFragmentWithItsPage() {
        SGWebView page = open("1.0", "");
        ScannerFragment fragment = (ScannerFragment) activity.getSupportFragmentManager().findFragmentByTag("scanner_fragment");
        assertTrue(fragment.isAdded());
        assertSame(page, fragment.webView);
        assertEquals(SRC, page.getSrc());
        assertEquals(View.VISIBLE, activity.previewContainer.getVisibility());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(OPENED, lastJs(page));
        // A second openScanner while the scanner is open is only logged and keeps the same page.
        cmds(page, "1.0", "{\"c\":\"openScanner\",\"p\":{\"src\":\"" + SRC + "\"}}");
        second();
        assertTrue(logged("The scanner is open already"));
        assertSame(page, ScannerFragment.getInstance().webView);
    }

    @Test
    public void openScanner11ReusesThePreloadedPageAndSendsItsEvents() {
        Page page = preload();
        // With version 1.1 the preloaded page is reused and slide_up becomes the open animation.
        // The page gets eventParams, scannerOpening and scannerOpened in that order.
        open("1.1", ",\"eventParams\":{\"id\":\"a\"},\"animation\":\"slide_up\"");
        assertSame(page, ScannerFragment.getInstance().webView);
        assertEquals(R.anim.slide_up, ScannerFragment.getInstance().openAnimation);
        assertEquals(Arrays.asList("sg.onEvent(\"eventParams\", {\"id\":\"a\"});",
                "sg.onEvent(\"scannerOpening\", [true,false]);", OPENED), page.js);
    }

    @Test
    public void cameraPermissionIsAskedWhenNotGranted() {
        // With the camera denied, opening asks with request code 2 and leaves cameraSource null
        // until the grant arrives.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        open("1.1", "");
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(((ScannerController) activity.scannerController).cameraSource);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void closeScannerAndTheBackKeyCloseIt() {
        Page page = preload();
        open("1.0", "");
        Camera camera = camera();
        // The closing events follow the three scripts of opening, at indexes 3 and 4. Closing then
        // removes the fragment, hides the preview container and releases the camera.
        cmds(page, "1.0", "{\"c\":\"closeScanner\",\"p\":{\"animation\":\"slide_down\"}}");
        second();
        assertEquals(Arrays.asList("sg.onEvent(\"scannerClosing\", [true,false]);",
                "sg.onEvent(\"scannerClosed\", [true,false]);"), page.js.subList(3, 5));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("scanner_fragment"));
        assertEquals(View.GONE, activity.previewContainer.getVisibility());
        assertTrue(shadowOf(camera).isReleased());

        open("1.0", "");
        // Back while the scanner is open closes it without finishing the activity.
        activity.onBackPressed();
        second();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("scanner_fragment"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void barcodeInAPreviewFrameReachesThePageOnceWhileRecognitionIsOn() throws Exception {
        Page page = preload();
        open("1.0", "");
        // The same code twice gives one event. After recognition is turned off, a new code gives
        // none, so js holds exactly four scripts.
        frame(qrFrame("hello"));
        frame(qrFrame("hello"));
        cmds(page, "2.0", "{\"c\":\"setScannerMode\",\"p\":{\"barcodeRecognition\":\"off\"}}");
        frame(qrFrame("other"));
        assertEquals(Arrays.asList(OPENED, "sg.onEvent(\"barcode\", [\"hello\",\"QR_CODE\"]);"), page.js.subList(2, 4));
        assertEquals(4, page.js.size());
    }

    @Test
    public void cardRecognitionGivesACardForAFocusedFrameAndAFocusPassForABlurredOne() throws Exception {
        SGWebView page = open("1.1", ",\"modes\":{\"cardRecognition\":\"on\"}");
        // A flat grey frame has no edges: the controller asks for autofocus and sends no card.
        byte[] blurred = new byte[640 * 480 * 3 / 2];
        Arrays.fill(blurred, (byte) 128);
        frame(blurred);
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
        assertEquals(OPENED, lastJs(page));
        byte[] sharp = blurred.clone();
        // Turns luma into a checkerboard of 4x4 squares. For index i, x is i%640 and y is i/640,
        // and (x/4 + y/4) % 2 picks 0 or 255. For example, i = 4 gives square 1, which is white.
        for (int i = 0; i < 640 * 480; i++) sharp[i] = (byte) ((i / 640 / 4 + i % 640 / 4) % 2 * 255);
        frame(sharp);
        assertTrue(lastJs(page).startsWith("sg.onEvent(\"card\", [\""));
    }

    @Test
    public void scannerCaptureImageSendsOnePictureAtATimeAtTheAskedSize() throws Exception {
        SGWebView page = open("1.0", "");
        String capture = "{\"c\":\"scannerCaptureImage\",\"p\":{\"requestId\":\"r1\",\"width\":30,\"height\":40,\"format\":\"%s\"}}";
        // Capturing is refused and logged until imageCapturing is turned on.
        cmds(page, "1.1", String.format(capture, "JPG"));
        assertTrue(logged("'scannerCaptureImage' is not allowed"));
        cmds(page, "2.0", "{\"c\":\"setScannerMode\",\"p\":{\"imageCapturing\":\"on\"}}");
        cmds(page, "1.1", String.format(capture, "JPG"));
        // The first capture sets the camera's JPEG callback. The test keeps it and clears the
        // field so the next step can see whether another picture is started.
        Camera.PictureCallback done = ReflectionHelpers.getField(camera(), "mJpegCallback");
        ReflectionHelpers.setField(camera(), "mJpegCallback", null);
        // While a picture is pending, a second capture starts nothing and the field stays null.
        cmds(page, "1.1", String.format(capture, "PNG"));
        assertNull(ReflectionHelpers.getField(camera(), "mJpegCallback"));

        // An 80x60 JPEG is returned. The event carries r1 and a 30x40 image in PNG, the format of
        // the latest request.
        BufferedImage landscape = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(landscape, "jpg", jpeg);
        done.onPictureTaken(jpeg.toByteArray(), camera());
        JSONArray event = params(lastJs(page));
        assertEquals("r1", event.getString(0));
        assertEquals("PNG", event.getString(2));
        byte[] png = Base64.decode(event.getString(1), Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(30, picture.getWidth());
        assertEquals(40, picture.getHeight());

        // Once that answer is sent, a new capture starts a picture again and reports its own
        // format.
        cmds(page, "1.1", String.format(capture, "JPG"));
        done.onPictureTaken(jpeg.toByteArray(), camera());
        assertEquals("JPG", params(lastJs(page)).getString(2));

        // A capture is left pending across stopScanner and startScanner. After the restart a
        // capture sets a JPEG callback again.
        cmds(page, "1.1", String.format(capture, "JPG"));
        cmds(page, "1.0", "{\"c\":\"stopScanner\"}");
        cmds(page, "1.1", String.format(capture, "JPG"));
        cmds(page, "1.0", "{\"c\":\"startScanner\"}");
        cmds(page, "1.1", String.format(capture, "JPG"));
        assertNotNull(ReflectionHelpers.getField(camera(), "mJpegCallback"));
        cmds(page, "1.0", "{\"c\":\"stopScanner\"}");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front-facing camera at index 0 and grants again. A capture afterwards must
        // not log an InvocationTargetException.
        ShadowCamera.addCameraInfo(0, front);
        ((ScannerController) activity.scannerController).onCameraPermissionGranted();
        cmds(page, "1.1", String.format(capture, "JPG"));
        assertFalse(logged("InvocationTargetException"));
    }

    @Test
    public void setFlashlightModeSwitchesTheTorch() {
        SGWebView page = open("1.0", "");
        // The shadow must list torch as supported. on then sets torch and off sets off.
        shadowOf(camera().getParameters()).setSupportedFlashModes("off", "torch");
        cmds(page, "1.0", "{\"c\":\"setFlashlightMode\",\"p\":{\"mode\":\"on\"}}");
        assertEquals("torch", camera().getParameters().getFlashMode());
        cmds(page, "1.0", "{\"c\":\"setFlashlightMode\",\"p\":{\"mode\":\"off\"}}");
        assertEquals("off", camera().getParameters().getFlashMode());
    }

    @Test
    public void pauseAndResumeTellTheLifecycleListener() {
        SGWebView page = open("1.0", "");
        Camera camera = camera();
        List<String> told = new ArrayList<>();
        // The listener is set after opening, so it only hears later stops and starts.
        activity.scannerController.setLifecycleListener(new ScanLifecycleListener() {
            public void onScanStarted() {
                told.add("started");
            }

            public void onScanStopped() {
                told.add("stopped");
            }
        });
        // Pause releases the camera and reports stopped. Resume reports started with a new camera,
        // which is why camera() is read again.
        getInstrumentation().callActivityOnPause(activity);
        assertTrue(shadowOf(camera).isReleased());
        getInstrumentation().callActivityOnResume(activity);
        idle();
        assertEquals(Arrays.asList("stopped", "started"), told);
        camera = camera();
        assertTrue(shadowOf(camera).isPreviewing());
        // stopScanner and startScanner produce the same stopped and started pair and release and
        // restart the preview.
        cmds(page, "1.0", "{\"c\":\"stopScanner\"}");
        assertTrue(shadowOf(camera).isReleased());
        cmds(page, "1.0", "{\"c\":\"startScanner\"}");
        assertEquals(Arrays.asList("stopped", "started", "stopped", "started"), told);
        assertTrue(shadowOf(camera()).isPreviewing());
    }
}
