/*
 * Robolectric tests of OkHttpBackendApi against a BackendServer. The server serves floor plan JSON
 * and images from a temporary directory and checks the key and secret it was built with. The tests
 * expect get() on a fetch to throw AlriRexException for application errors and IOException for
 * malformed responses. One further test drives CalibrationManager to check how a calibration is
 * reported and stored.
 */
package com.alrirex._internal;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.alrirex.android.AlriRexException;
import com.alrirex.android.FloorPlan;
import com.alrirex.android.ResultCallback;
import com.alrirex.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AlriRexBackendTest {
    private File dir;
    private BackendServer server;
    private OkHttpBackendApi api;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("plans").toFile();
        // The server and api share the same key and secret; the test that needs rejected
        // credentials builds its own api.
        server = new BackendServer(dir, "key", "secret");
        api = new OkHttpBackendApi(server.endpoint(), "key", "secret", SdkInfo.userAgent());
        // fp1 has dimensions [4, 2] and three markers. A move of 0.001 degrees in longitude spans
        // 100 pixels, and 0.001 degrees in latitude spans 200 pixels, which fixes the scale.
        write("fp1.json", "{\"id\":\"fp1\",\"name\":\"Hall\",\"url\":\"" + server.endpoint() + "/images/fp1.png\","
                + "\"dimensions\":[4,2],\"markers\":["
                + "{\"geo\":[60.0,24.0],\"floorplan\":[0,0]},"
                + "{\"geo\":[60.0,24.001],\"floorplan\":[100,0]},"
                + "{\"geo\":[60.001,24.001],\"floorplan\":[100,200]}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void write(String name, String text) throws IOException {
        Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void fetchesAndParsesAFloorPlan() throws Exception {
        FloorPlan fp = api.getFloorPlan(new FloorPlanParser(), "fp1").get();
        assertEquals("Hall", fp.name);
        assertEquals(server.endpoint() + "/images/fp1.png", fp.url);
        // sides of about 55.6 m, 111.2 m and 124.3 m against 100, 200 and 223.6 pixels
        assertEquals(0.556, fp.metersPerPixel, 0.002);
        // pixelsPerMeter must be the reciprocal of metersPerPixel.
        assertEquals(1.0, fp.metersPerPixel * fp.pixelsPerMeter, 1e-9);
        assertEquals(2.0, fp.dimensions[1], 0);
    }

    @Test
    public void backendErrorsBecomeCodes() throws Exception {
        try {
            // An id with no JSON file in the directory yields error code 4005.
            api.getFloorPlan(new FloorPlanParser(), "nope").get();
            fail();
        } catch (AlriRexException e) {
            assertEquals(4005, e.getErrorCode());
        }
        OkHttpBackendApi wrongSecret = new OkHttpBackendApi(server.endpoint(), "key", "guess", SdkInfo.userAgent());
        try {
            wrongSecret.getFloorPlan(new FloorPlanParser(), "fp1").get();
            fail();
        } catch (AlriRexException e) {
            assertEquals(4003, e.getErrorCode());
        }
        // A plan without markers counts as a bad response, raised as IOException rather than as an
        // error code.
        write("bad.json", "{\"id\":\"bad\",\"name\":\"x\",\"url\":\"u\",\"dimensions\":[1,1]}");
        try {
            api.getFloorPlan(new FloorPlanParser(), "bad").get();
            fail();
        } catch (IOException e) {
            assertEquals("bad response from server", e.getMessage());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyCredentialsFailConstruction() {
        new OkHttpBackendApi(server.endpoint(), "", "secret", SdkInfo.userAgent());
    }

    @Test
    public void fetchesTheImageWithProgress() throws Exception {
        // The PNG goes next to the JSON under the file name that fp1's url ends in, so getByUrl
        // can fetch it.
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "fp1.png"));
        FloorPlan fp = api.getFloorPlan(new FloorPlanParser(), "fp1").get();
        final List<Float> progress = new ArrayList<>();
        final Bitmap[] result = new Bitmap[1];
        final CountDownLatch done = new CountDownLatch(1);
        ParsedFuture<Bitmap> call = api.getByUrl(new BitmapDecoder(new BitmapFactory.Options()), fp.url);
        call.setCallback(new ResultCallback<Bitmap>() {
            // Every callback releases the latch, so a failure surfaces at the width check instead
            // of as a 30-second timeout.
            public void onResult(Bitmap b) { result[0] = b; done.countDown(); }
            public void onApplicationError(AlriRexException e) { done.countDown(); }
            public void onSystemError(IOException e) { done.countDown(); }
        }, p -> progress.add(p));
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(4, result[0].getWidth());
        assertFalse(progress.isEmpty());
    }

    @Test
    public void finishedCalibrationIsStoredAndReported() {
        Bundle params = new Bundle();
        params.putString("apiKey", "key");
        params.putString("apiSecret", "secret");
        // The engine takes the credentials from the bundle under apiKey and apiSecret.
        SdkEngine engine = SdkEngine.create(RuntimeEnvironment.getApplication(), params);
        CalibrationManager calibration = engine.positionSource;
        // The manager's context is wired to the engine by hand before its calibrationListener is
        // driven directly.
        calibration.context = engine;
        final List<String> calls = new ArrayList<>();
        calibration.addListener(new Callbacks.ProgressListener() {
            // The listener turns onStart into ready and onStop into failed, so the expected trace
            // reads progress, failure, then the finished calibration.
            public void onStart() { calls.add("ready"); }
            public void onProgress(float p) { calls.add("progress " + p); }
            public void onStop() { calls.add("failed"); }
        });
        assertFalse(calibration.isCalibrating());
        calibration.calibrationListener.onCalibrationOngoing(1, 0.5);
        calibration.calibrationListener.onCalibrationFailed(1);
        calibration.calibrationListener.onCalibrationFinished(1, new double[]{1, 2, 3});
        assertEquals("[progress 0.5, failed, ready]", calls.toString());
        // isCalibrating reads false before and true after a finished calibration, and the finished
        // values {1, 2, 3} are kept in the engine's storage.
        assertTrue(calibration.isCalibrating());
        assertEquals(3.0, engine.getStorage().loadCalibration()[2], 0);
    }
}
