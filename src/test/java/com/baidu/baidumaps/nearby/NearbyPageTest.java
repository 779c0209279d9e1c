/*
 * Opens NearbyPage in a BaseTask that hosts a page_stack container and waits until
 * RecommendDataManager holds recommendations fetched from MapServer. It then checks that the list
 * shows seven rows. It also checks that the quick word tagged 银行 in a list header starts
 * PoiSearchPage with that word as the search key. setUp builds the host and starts MapServer, and
 * tearDown stops the server.
 */
package com.baidu.baidumaps.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.nearby.data.RecommendDataManager;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class NearbyPageTest {
    /**
     * Built fresh in setUp for each test, with a FrameLayout of id page_stack as its content so
     * pages can be found by that id.
     */
    private BaseTask task;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        task = Robolectric.buildActivity(BaseTask.class).setup().get();
        FrameLayout stack = new FrameLayout(task);
        stack.setId(R.id.page_stack);
        task.setContentView(stack);
        TaskManagerFactory.getTaskManager().attach(task);
    }

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /** The first view under root whose tag is the word. */
    private static View findWord(View root, String word) {
        // Searches depth-first, checking root before its children and the children in index order,
        // so the first match in that order wins. A view whose tag is null or another value does
        // not match. Returns null when nothing matches.
        if (word.equals(root.getTag())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findWord(((ViewGroup) root).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recommendationsAreListedAndAQuickWordSearchesNearby() throws Exception {
        task.navigateTo(NearbyPage.class.getName(), null, null);
        // Polls the shared data manager rather than the view, since an empty list means the answer
        // has not arrived yet; gives up after about 30 s.
        for (int i = 0; i < 3000 && RecommendDataManager.getInstance().getRecommendList().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        BasePage page = (BasePage) task.getSupportFragmentManager().findFragmentById(R.id.page_stack);
        ListView list = (ListView) page.getView().findViewById(R.id.lv_nearbyscenes_container);
        // When a ListView has header or footer views, its adapter counts them too, so they are
        // subtracted to count only recommendation rows. For example, 1 header, 7 rows and 1 footer
        // give 9 − 1 − 1 = 7.
        assertEquals(7, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        View word = null;
        // Only header positions are searched, since headers come first in the wrapped adapter:
        // positions 0 to getHeaderViewsCount() − 1. The loop stops at the first header that
        // contains the tagged view.
        for (int i = 0; i < list.getHeaderViewsCount() && word == null; i++) {
            word = findWord(list.getAdapter().getView(i, null, list), "银行");
        }
        assertNotNull(word);
        word.performClick();
        // The click's target page is read from the recorded intent instead of a real navigation.
        Intent opened = shadowOf(task).getNextStartedActivity();
        assertEquals(PoiSearchPage.class.getName(), opened.getStringExtra("target_page_name"));
        assertEquals("银行", opened.getBundleExtra("target_page_args").getString("search_key"));
    }
}
