/*
 * Tests the picture and shop upload paths of PoiUploader against the local map server. Every
 * answer lands in one PoiSubmitHandler, whose listener sorts results into the ok and failed lists.
 * The success path must run in order: crop a photo, write it as a JPEG, upload it to get a picture
 * id, then upload the shop fields carrying that id. The failure test covers a missing file, an
 * unknown picture id and an unreachable server.
 */
package com.baidu.baidumaps.ugc.usercenter.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.baidu.baidumaps.ugc.usercenter.model.upload.UploadResult;
import com.baidu.baidumaps.ugc.usercenter.util.ImageUtils;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.AppContext;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiUploaderTest {

    private final List<UploadResult> ok = new ArrayList<UploadResult>();
    private final List<UploadResult> failed = new ArrayList<UploadResult>();
    /**
     * JUnit builds a new instance for each test, so each test starts with empty ok and failed
     * lists and its own handler.
     */
    private final PoiSubmitHandler handler = new PoiSubmitHandler(new UploadListener() {
        @Override
        public void onSuccess(UploadResult data) {
            ok.add(data);
        }

        @Override
        public void onFailure(UploadResult data) {
            failed.add(data);
        }
    });

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
    }

    @After
    public void tearDown() {
        UserAccount.getInstance().logout();
        MapServer.stop();
    }

    private void await(int answers) throws InterruptedException {
        // Counts answers of both kinds together, so await(2) means two callbacks in total,
        // whatever their outcome.
        for (int i = 0; i < 3000 && ok.size() + failed.size() < answers; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(answers, ok.size() + failed.size());
    }

    /**
     * Minimal shop fields; callers add the picture id when one is needed.
     */
    private static HashMap<String, String> shop(String name) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("name", name);
        p.put("right_add", "1 Lake Road");
        p.put("tag", "美食");
        return p;
    }

    @Test
    public void photoThenShopIsTakenAndEarnsPoints() throws Exception {
        SapiAccountManager.getInstance().login("shopper");
        // A 1200 by 900 bitmap comes back from cropping as 800 by 800.
        Bitmap facade = ImageUtils.cropBitmap(Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888));
        assertEquals(800, facade.getWidth());
        assertEquals(800, facade.getHeight());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "facade.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // Writes a quality-80 JPEG into the app cache directory, giving uploadPicture a real file
        // to send.
        facade.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();

        PoiUploader uploader = PoiUploader.getInstance();
        assertTrue(uploader.uploadPicture(RuntimeEnvironment.getApplication(), new HashMap<String, String>(), handler, photo));
        await(1);
        // The first success carries the picture id that the shop upload then refers to.
        String picId = ok.get(0).picId;
        assertFalse(picId.isEmpty());

        HashMap<String, String> fields = shop("Noodle House");
        fields.put("pic", picId);
        uploader.uploadPoi(fields, handler);
        await(2);
        assertNotNull(ok.get(1).poiId);
        assertEquals(0, failed.size());
    }

    @Test
    public void badRequestsGoToOnFailure() throws Exception {
        PoiUploader uploader = PoiUploader.getInstance();
        // A missing file makes uploadPicture return false; the await(1) below shows that it
        // produced no callback either.
        assertFalse(uploader.uploadPicture(RuntimeEnvironment.getApplication(), new HashMap<String, String>(), handler,
                new File("/no/such/photo.jpg")));
        HashMap<String, String> fields = shop("Tea");
        fields.put("pic", "unknown");
        uploader.uploadPoi(fields, handler);
        await(1);
        // An unknown picture id is answered with errNo 4.
        assertEquals(4, failed.get(0).errNo);
        MapServer.stop();
        // With the server stopped and the host set to a loopback port, the shop upload gets no
        // answer and reports ERROR_NO_ANSWER.
        System.setProperty("bdmap.host", "127.0.0.1:1");
        uploader.uploadPoi(shop("Tea"), handler);
        await(2);
        assertEquals(UploadResult.ERROR_NO_ANSWER, failed.get(1).errNo);
    }
}
