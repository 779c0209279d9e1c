/*
 * Exercises TaskManager's page stack on a BaseTask activity with three empty BasePage subclasses.
 * It covers forward navigation with arguments and results handed back through goBack or the back
 * key. It also covers resetStackStatus trimming the history, and back from the root page finishing
 * the task. setUp destroys the manager's state, registers BaseTask as root, gives the activity a
 * FrameLayout with the page_stack id and opens HomePage, so each test begins with one history
 * record. open and shown idle the main looper before reading the fragment in page_stack, because
 * page changes are applied there. The last test drives DebugSettingActivity's preference listeners
 * directly.
 */
package com.baidu.mapframework.app.fpstack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.widget.FrameLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.api.TestConfig;
import com.baidu.platform.comapi.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageStackTest {
    /**
     * The pages need no behaviour of their own, only distinct classes for the stack to tell apart.
     */
    public static class HomePage extends BasePage {
    }

    public static class ListPage extends BasePage {
    }

    public static class DetailPage extends BasePage {
    }

    private TaskManager tm;
    private BaseTask task;

    @Before
    public void setUp() {
        tm = TaskManagerFactory.getTaskManager();
        // The manager comes from a factory rather than being built here, so it is destroyed first.
        // The history counts asserted below then start from the HomePage opened in setUp.
        tm.destroy();
        tm.registerRootTask(BaseTask.class.getName());
        task = Robolectric.buildActivity(BaseTask.class).setup().get();
        FrameLayout stack = new FrameLayout(task);
        stack.setId(R.id.page_stack);
        task.setContentView(stack);
        open(HomePage.class, null);
    }

    private BasePage open(Class<? extends BasePage> page, Bundle args) {
        tm.navigateTo(task, page.getName(), args);
        return shown();
    }

    private BasePage shown() {
        shadowOf(Looper.getMainLooper()).idle();
        // The page on show is whatever fragment currently fills the page_stack container.
        return (BasePage) task.getSupportFragmentManager().findFragmentById(R.id.page_stack);
    }

    @Test
    public void goingBackHandsTheResultToThePageBelow() {
        BasePage home = shown();
        Bundle args = new Bundle();
        args.putString("query", "coffee");
        BasePage list = open(ListPage.class, args);
        assertTrue(list instanceof ListPage);
        assertEquals("coffee", list.getPageArguments().getString("query"));

        Bundle result = new Bundle();
        result.putString("picked", "Cafe A");
        list.goBack(result);
        assertSame(home, shown());
        assertTrue(home.isNavigateBack());
        assertEquals("Cafe A", home.getBackwardArguments().getString("picked"));
        // Going back removes ListPage's record, leaving only HomePage.
        assertEquals(1, tm.getHistoryRecords().size());

        // The back key hands on what the page in front set as its backward arguments.
        BasePage detail = open(DetailPage.class, null);
        Bundle keyResult = new Bundle();
        keyResult.putInt("rating", 5);
        detail.setBackwardArguments(keyResult);
        task.onBackPressed();
        assertSame(home, shown());
        assertEquals(5, home.getBackwardArguments().getInt("rating"));

        // What a page was handed back is not handed on by its own back key.
        BasePage list2 = open(ListPage.class, null);
        // list2 receives the result, but it never sets its own backward arguments. The back key
        // therefore hands nothing to home.
        open(DetailPage.class, null).goBack(result);
        assertSame(list2, shown());
        task.onBackPressed();
        assertSame(home, shown());
        assertNull(home.getBackwardArguments());
    }

    @Test
    public void resetStackStatusMakesBackSkipTheDroppedPages() {
        BasePage home = shown();
        open(ListPage.class, null);
        BasePage detail = open(DetailPage.class, null);
        // The history is reset to only the HomePage record while ListPage and DetailPage are still
        // open. Going back from DetailPage then returns straight to home instead of to ListPage.
        tm.resetStackStatus(new HistoryRecord(BaseTask.class.getName(), HomePage.class.getName()));

        detail.goBack();
        assertSame(home, shown());
        assertEquals(1, tm.getHistoryRecords().size());
        // Going back to a page that remains in the history must not close the task.
        assertFalse(task.isFinishing());
    }

    @Test
    public void backFromTheRootPageFinishesTheTask() {
        // HomePage is the only record, so going back from it finishes the activity and empties the
        // history.
        task.onBackPressed();
        assertTrue(task.isFinishing());
        assertTrue(tm.getHistoryRecords().isEmpty());
    }

    @Test
    public void debugSettingShowsPageNamesAndKeepsServerSettingsOutsideDebugMode() {
        AppContext.setContext(task.getApplication());
        DebugSettingActivity debug = Robolectric.setupActivity(DebugSettingActivity.class);
        Preference names = debug.findPreference("page_name_display");
        // The listener is called directly, as a tap on the preference would call it. This turns
        // page names on without any preference screen interaction.
        names.getOnPreferenceChangeListener().onPreferenceChange(names, true);
        open(ListPage.class, null);
        // The toast shows the simple class name of the page just opened.
        assertEquals("ListPage", ShadowToast.getTextOfLatestToast());
        names.getOnPreferenceChangeListener().onPreferenceChange(names, false);

        Preference passport = debug.findPreference("passport_env");
        // The summary changes to QA, but the passport environment stays online outside debug mode.
        // Likewise the long-link domain keeps its configured value.
        passport.getOnPreferenceChangeListener().onPreferenceChange(passport, "1");
        assertEquals("QA", passport.getSummary());
        assertEquals(TestConfig.PASSPORT_ONLINE, TestConfig.getInstance().getPassportEnv());
        Preference longLink = debug.findPreference("longlink_domain");
        longLink.getOnPreferenceChangeListener().onPreferenceChange(longLink, "127.0.0.1:9");
        assertEquals("longlink.example:80", TestConfig.getInstance().getEngineLongLinkDebugDomain());
    }
}
