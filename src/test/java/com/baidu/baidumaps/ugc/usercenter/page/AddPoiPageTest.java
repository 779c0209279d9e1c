/*
 * Drives the add-place form inside a hosted MapsActivity. The form is opened with a name preset
 * under the "poi_name" argument, and the send button must start disabled. The test then picks a
 * category on the category page and types an address, expecting the button to become enabled.
 * Sending and leaving the form must end with the success toast.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mapserver.MapServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddPoiPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    @Test
    public void shopWithCategoryAndAddressIsSubmitted() throws Exception {
        MapsActivity maps = PoiHost.start();
        Bundle args = new Bundle();
        args.putString("poi_name", "Noodle House");
        // The Bundle reaches the page through the task manager, so the form opens with its name
        // already filled.
        TaskManagerFactory.getTaskManager().navigateTo(maps, AddPoiPage.class.getName(), args);
        BasePage form = PoiHost.top(maps);
        View send = form.getView().findViewById(R.id.title_btn_right);
        // With only the name filled, sending is still disabled; the assertion after the category
        // and address proves those two turn it on.
        assertFalse(send.isEnabled());

        form.getView().findViewById(R.id.shop_category_container).performClick();
        BasePage categories = PoiHost.top(maps);
        // populateItems lays out the list's rows so getChildAt(1) exists; the click then picks the
        // item at position 1, the second category.
        ListView list = (ListView) categories.getView().findViewById(R.id.category_list);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The top page is looked up again because picking a category brings the form back to the
        // top of the stack.
        form = PoiHost.top(maps);
        ((EditText) form.getView().findViewById(R.id.shop_addr_content)).setText("1 Lake Road");
        // The button is fetched again from the current form view rather than reusing the earlier
        // reference.
        send = form.getView().findViewById(R.id.title_btn_right);
        assertTrue(send.isEnabled());

        send.performClick();
        PoiHost.leave(maps, form);
        // The latest toast is read only after the form has been left, so it must be the one raised
        // by the submit.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
