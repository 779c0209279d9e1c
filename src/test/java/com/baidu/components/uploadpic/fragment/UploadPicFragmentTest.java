/*
 * Runs the picture-upload page of a place end to end inside MapsActivity, driven through PoiHost.
 * The account is logged in, and photos are saved to the cache directory and listed in
 * UploadGlobals.photoPaths. One test uploads two photos and expects the result page and an empty
 * path list afterwards. The other uses a photo the page refuses and expects the refusal toast, a
 * closed dialog and the upload page still on top. tearDown resets the upload globals, the click
 * guard, the login and the map server, since all of these are static or shared.
 */
package com.baidu.components.uploadpic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.os.Environment;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.util.PoiPicUploadHelper;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.ugc.result.page.UGCUploadResutlPage;
import com.baidu.components.uploadpic.util.ImageUtils;
import com.baidu.components.uploadpic.util.UploadGlobals;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class UploadPicFragmentTest {

    @After
    public void tearDown() {
        UploadGlobals.clear();
        UploadPicFragment.ClickGuard.reset();
        UserAccount.getInstance().logout();
        MapServer.stop();
    }

    @Test
    public void picturesOfAPlaceAreUploadedThenThanked() throws Exception {
        MapsActivity maps = PoiHost.start();
        // a device with its storage card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SapiAccountManager.getInstance().login("photographer");
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        // The photo files must exist before the page opens, because the page reads
        // UploadGlobals.photoPaths.
        UploadGlobals.photoPaths.add(ImageUtils.saveBitmap(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888), dir, "a.jpg"));
        UploadGlobals.photoPaths.add(ImageUtils.saveBitmap(Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888), dir, "b.jpg"));

        // The upload page is opened the way the app opens it for a place, and it must end up on
        // top of the page stack.
        PoiPicUploadHelper.openPicUpload("1a0c9e0e6e1f0001", "scope", 0);
        BasePage page = PoiHost.top(maps);
        assertEquals(UploadPicFragment.class, page.getClass());
        // Clicking the top bar's right-hand view starts the upload.
        page.getView().findViewById(R.id.tv_topbar_right_map).performClick();
        PoiHost.leave(maps, page);
        // The upload runs asynchronously, so time is let pass before the top page is read.
        PoiHost.settle(200);
        // The latest toast is the failure message, so a failing run shows what the page reported.
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), UGCUploadResutlPage.class, PoiHost.top(maps).getClass());
        assertEquals(0, UploadGlobals.photoPaths.size());
    }

    @Test
    public void aPictureTooTallToUseClosesTheUploadingDialog() throws Exception {
        MapsActivity maps = PoiHost.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SapiAccountManager.getInstance().login("photographer");
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        // The photo is 300 wide and 700 tall, a shape the page turns down.
        UploadGlobals.photoPaths.add(ImageUtils.saveBitmap(Bitmap.createBitmap(300, 700, Bitmap.Config.ARGB_8888), dir, "c.jpg"));

        PoiPicUploadHelper.openPicUpload("1a0c9e0e6e1f0001", "scope", 0);
        BasePage page = PoiHost.top(maps);
        page.getView().findViewById(R.id.tv_topbar_right_map).performClick();
        String unfit = maps.getString(R.string.please_modify_picture);
        // The loop polls in steps of 10 until the refusal toast appears, giving up after 300
        // tries. Further settling lets the dialog's dismissal run before it is checked.
        for (int i = 0; i < 300 && !unfit.equals(ShadowToast.getTextOfLatestToast()); i++) {
            PoiHost.settle(10);
        }
        PoiHost.settle(200);
        assertEquals(unfit, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(page, PoiHost.top(maps));
    }
}
