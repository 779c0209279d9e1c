/*
 * Sends upload-component actions through RequestDispatcher to a MapServer started for each test,
 * and checks the models passed to the listener. send clears the shared answers list, attaches the
 * listener and dispatches the action. It then sleeps in short steps and idles the main looper
 * until an answer arrives or about 30 seconds have passed. If nothing came, answers.get(0) throws.
 * The tests cover a shop lookup followed by a picture upload without and with a bduss, an unknown
 * shop, and a cancelled action that must never call back.
 */
package com.baidu.components.uploadpic.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.baidu.components.uploadpic.model.BaseModel;
import com.baidu.components.uploadpic.model.ShopInfoModel;
import com.baidu.components.uploadpic.request.action.BaseAction;
import com.baidu.components.uploadpic.request.action.ShopInfoAction;
import com.baidu.components.uploadpic.request.action.UploadPicAction;
import com.baidu.components.uploadpic.util.ImageUtils;
import com.baidu.components.uploadpic.util.PathConfig;
import com.baidu.components.uploadpic.util.UploadGlobals;
import com.baidu.net.RequestAdapter;
import com.baidu.platform.comapi.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import mapserver.MapServer;

/**
 * A plain Application is used, so the app's own Application class is not created for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestDispatcherTest {

    private final List<BaseModel> answers = new ArrayList<BaseModel>();
    /**
     * Every call is recorded whatever its status, so the tests judge only the returned model.
     */
    private final UploadListener listener = new UploadListener() {
        @Override
        public void onResult(BaseModel baseModel, ActionStatus status, RequestAdapter adapter) {
            answers.add(baseModel);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // The upload code reads its context from UploadGlobals, separately from AppContext, so
        // both are set.
        UploadGlobals.context = RuntimeEnvironment.getApplication();
        MapServer.start();
    }

    @After
    public void tearDown() {
        MapServer.stop();
    }

    private BaseModel send(BaseAction action) throws InterruptedException {
        answers.clear();
        action.setListener(listener);
        RequestDispatcher.dispatch(action);
        // Results may be delivered on the main looper, which Robolectric runs only when idled.
        // Sleeping gives the request's worker time to finish. At most 3000 tries of 10 ms each are
        // made.
        for (int i = 0; i < 3000 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.get(0);
    }

    @Test
    public void shopInfoThenPictureOfThePlace() throws Exception {
        ShopInfoAction info = new ShopInfoAction();
        info.setShopId("1a0c9e0e6e1f0001");
        ShopInfoModel shop = (ShopInfoModel) send(info);
        assertTrue(shop.isRightModel());
        assertEquals("1a0c9e0e6e1f0001", shop.poiId);

        // A 1200 by 800 bitmap is scaled to 600 wide. Only the width is checked.
        Bitmap photo = ImageUtils.scaleBitmap(Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888), 600);
        assertEquals(600, photo.getWidth());
        String thumb = ImageUtils.saveBitmap(photo, PathConfig.thumbDir, "p1.jpg");
        UploadPicAction upload = new UploadPicAction();
        upload.setShopId(shop.poiId);
        upload.setRating(4);
        upload.setFilePath(thumb);
        // Without a bduss the server answers with error 21003. The same action succeeds once it is
        // given one.
        assertEquals(21003, send(upload).getErrorNo());
        upload.setBduss("token");
        assertTrue(send(upload).isRightModel());
    }

    @Test
    public void unknownPlaceAndCancelledAction() throws Exception {
        ShopInfoAction info = new ShopInfoAction();
        info.setShopId("nowhere");
        // An unknown shop id comes back as error number 11.
        assertEquals(11, send(info).getErrorNo());

        ShopInfoAction cancelled = new ShopInfoAction();
        cancelled.setShopId("1a0c9e0e6e1f0001");
        cancelled.setListener(listener);
        // The action is dispatched directly instead of through send, so the cancel can come
        // straight after dispatch.
        answers.clear();
        RequestDispatcher.dispatch(cancelled);
        cancelled.cancel();
        // Sleeping and then idling gives any late callback the chance to arrive before the list is
        // checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
    }
}
