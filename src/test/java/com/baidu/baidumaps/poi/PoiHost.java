package com.baidu.baidumaps.poi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.mapframework.app.fpstack.BasePage;

import mapserver.MapServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts the app's map activity against the server stand-in and follows its page stack. */
public final class PoiHost {
    private PoiHost() {
    }

    public static MapsActivity start() throws Exception {
        MapServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent main = new Intent(Intent.ACTION_MAIN).setClassName(app, MapsActivity.class.getName());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, main).setup().get();
        // the home page attaches its map controls 500 ms after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return maps;
    }

    public static BasePage top(MapsActivity maps) {
        shadowOf(Looper.getMainLooper()).idle();
        return (BasePage) maps.getPageStack().peek();
    }

    /** Runs the main looper until the page on top is no longer from (server answers come on other threads). */
    public static BasePage leave(MapsActivity maps, BasePage from) throws InterruptedException {
        for (int i = 0; i < 500 && top(maps) == from; i++) {
            Thread.sleep(10);
        }
        return top(maps);
    }

    /** Opens the search page from the home search box, searches key there; returns the page shown next. */
    public static BasePage search(MapsActivity maps, String key) throws InterruptedException {
        if (!(top(maps) instanceof PoiSearchPage)) {
            maps.findViewById(R.id.tv_searchbox_home_text).performClick();
        }
        BasePage page = top(maps);
        ((EditText) page.getView().findViewById(R.id.edittext_searchbox_search_input)).setText(key);
        page.getView().findViewById(R.id.tv_searchbox_history_search).performClick();
        return leave(maps, page);
    }

    /** The view under root that shows text. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper for a while, for answers that change no page. */
    public static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
