package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.BaseWebChromeClient;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class PoiErrorReportPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }


    private static ListView list(View root) {
        // Depth-first search for the first ListView under root. The loop runs only for a ViewGroup
        // that is not itself a ListView, so a ListView root is returned as it is, and a subtree
        // without one yields null.
        for (int i = 0; root instanceof ViewGroup && !(root instanceof ListView) && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return root instanceof ListView ? (ListView) root : null;
    }

    @Test
    public void placeReportFillsTheFormAndAnswersAPickedPointWithItsAddress() throws Exception {
        MapsActivity maps = PoiHost.start();
        BasePage list = PoiHost.search(maps, "王府井");
        ListView rows = ((PullToRefreshListView) list.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        shadowOf(rows).populateItems();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Only PoiItem rows with exactly this name are clicked; other rows are skipped by the
            // instanceof and name checks.
            if (item instanceof PoiItem && "王府井百货大楼".equals(((PoiItem) item).name)) {
                rows.performItemClick(rows, i, i);
            }
        }
        BasePage place = PoiHost.leave(maps, list);
        assertEquals(PoiPlaceDetailPage.class, place.getClass());

        // The report button is found by its text and appears only once the detail has loaded,
        // hence polling up to 3000 × 10 ms.
        for (int i = 0; i < 3000 && PoiHost.find(place.getView(), "报错") == null; i++) {
            PoiHost.settle(10);
        }
        PoiHost.find(place.getView(), "报错").performClick();
        // The latest dialog is the report-kind chooser just opened; its ListView is found by
        // walking the dialog window's decor view.
        ListView kinds = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // the rows are drawn, the voice report's with its new-item dot
        shadowOf(kinds).populateItems();
        kinds.performItemClick(kinds, 0, 0);
        BasePage report = PoiHost.leave(maps, place);
        assertEquals(PoiErrorReportPage.class, report.getClass());
        WebView web = (WebView) report.getView().findViewById(R.id.webview);
        // URLEncoder.encode with UTF-8 percent-encodes the name, so the check matches the query
        // form in the loaded URL; the URL itself is the failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("poiname=" + URLEncoder.encode("王府井百货大楼", "UTF-8")));
        // Saved to compare with the URL loaded again after returning from the added page at the
        // end.
        String form = shadowOf(web).getLastLoadedUrl();
        // Reporting progress 100 is what makes the page push the place data into the form; the
        // last URL then becomes a javascript: call whose JSON starts with the poiname key.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:correctPOIInfo('{\"poiname\":\"王府井百货大楼\""));

        // The point-pick link is handled by the page instead of being loaded: it starts the
        // SelectPointTask activity for a result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bdapi://selpoint");
        ShadowActivity.IntentForResult pick = shadowOf(maps).getNextStartedActivityForResult();
        assertEquals("com.baidu.baidumaps.common.task.SelectPointTask", pick.intent.getComponent().getClassName());
        // The picked point comes back as double extras ptx and pty; the loop then waits up to 3000
        // × 10 ms for the selPointCallback javascript call, whose URL must carry the street name
        // at that point.
        shadowOf(maps).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("ptx", 12960154.0).putExtra("pty", 4854515.0));
        for (int i = 0; i < 3000 && !shadowOf(web).getLastLoadedUrl().startsWith("javascript:selPointCallback"); i++) {
            PoiHost.settle(10);
        }
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("王府井大街"));

        // the form asks for a photo; the album closed without one answers it through the map activity
        boolean[] answered = {false};
        ((BaseWebChromeClient) shadowOf(web).getWebChromeClient()).openFileChooser(uri -> answered[0] = uri == null);
        ListView choices = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Row 1 is the choice expected to start an ACTION_CHOOSER intent, as asserted next.
        choices.performItemClick(choices, 1, 1);
        ShadowActivity.IntentForResult album = shadowOf(maps).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, album.intent.getAction());
        shadowOf(maps).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
        // and so does a picked picture that cannot be read
        answered[0] = false;
        ((BaseWebChromeClient) shadowOf(web).getWebChromeClient()).openFileChooser(uri -> answered[0] = uri == null);
        choices = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        choices.performItemClick(choices, 1, 1);
        album = shadowOf(maps).getNextStartedActivityForResult();
        // A content URI the test expects to be unreadable; the null answer may arrive later than
        // the result, hence the polling loop below.
        shadowOf(maps).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        for (int i = 0; i < 3000 && !answered[0]; i++) {
            PoiHost.settle(10);
        }
        assertTrue(answered[0]);

        // a page the form opens: back from it, the form is set up and loaded again
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bdapi://gopage?page=AddPoiPage");
        BasePage add = PoiHost.leave(maps, report);
        maps.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertSame(report, PoiHost.leave(maps, add));
        // Equality with the URL saved before the javascript calls shows the form was loaded again
        // from its start.
        assertEquals(form, shadowOf((WebView) report.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
