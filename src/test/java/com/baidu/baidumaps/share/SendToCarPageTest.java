package com.baidu.baidumaps.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;

import mapserver.MapServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SendToCarPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /** The text of a single-quoted script string, its escapes undone. */
    private static String unquote(String script) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < script.length(); i++) {
            char c = script.charAt(i);
            // A backslash is dropped and the character after it is kept as is, so \' gives ' and
            // \\ gives \; a backslash as the last character makes charAt throw.
            text.append(c == '\\' ? script.charAt(++i) : c);
        }
        return text.toString();
    }

    @Test
    public void pageGetsThePlaceAndChoosingTheCarHandsItOn() throws Exception {
        MapServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launch = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidu_lauch://" + SendToCarPage.class.getName() + "?launch_mode=NORMAL_MODE"));
        launch.setClassName(app, MapsActivity.class.getName());
        launch.putExtra("uid", "1a0c9e0e6e1f0010");
        // The name holds a double quote and an apostrophe, so it must survive both JSON escaping
        // and the single-quoted script string.
        launch.putExtra("poi_name", "李记\"烤鸭\"'s");
        launch.putExtra("poi_x", 12958794);
        launch.putExtra("poi_y", 4851964);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, launch).setup().get();
        // Polls the main looper up to 3000 times, 10 ms apart, until the send-to-car page is on
        // top.
        for (int i = 0; i < 3000 && !(maps.getPageStack().peek() instanceof SendToCarPage); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        SendToCarPage page = (SendToCarPage) maps.getPageStack().peek();
        WebView web = (WebView) page.getView().findViewById(R.id.WebView_webshell);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://client.map.example/sendtocar/?"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The test calls onPageFinished itself, and the page answers by loading a javascript URL,
        // which becomes the last loaded URL.
        client.onPageFinished(web, url);
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:setInfo('") && script.endsWith("')"));
        // "javascript:setInfo('" is 20 characters and "')" is 2, so the substring is just the
        // quoted argument.
        JSONObject info = new JSONObject(unquote(script.substring(20, script.length() - 2)));
        assertEquals("李记\"烤鸭\"'s", info.getString("poi_name"));
        // The x passed as an int extra appears as a string in the JSON, and the address, which was
        // never given, is empty.
        assertEquals("12958794", info.getString("x"));
        assertEquals("", info.getString("poi_address"));

        // A true result means the page handles the link itself instead of letting the web view
        // load it.
        assertTrue(client.shouldOverrideUrlLoading(web, "bdapi://selectlexus"));
        Intent sent = shadowOf(maps).getNextStartedActivity();
        assertEquals("baidumaps.intent.action.SENDTOLEXUS", sent.getAction());
        Bundle poi = sent.getBundleExtra("com.baidu.BaiduMap.POI_BUNDLE");
        assertEquals("1a0c9e0e6e1f0010", poi.getString("uid"));
        assertEquals(4851964, poi.getInt("poi_y"));
        // Idling lets the page close before the stack is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(maps.getPageStack().peek() instanceof SendToCarPage);
    }
}
