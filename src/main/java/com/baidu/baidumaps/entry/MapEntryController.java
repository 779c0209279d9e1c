/*
 * Drives app entry from an incoming intent. handleIntent stores the intent and registers a sticky
 * EventBus subscription, so a map-init event posted even earlier triggers init and passes the
 * intent down a handler chain. A redirect posts a sticky ThirdEntryEvent, tears the controller
 * down and shapes the page history by entry mode. Any error shows a message, switches to MAP_MODE
 * and goes to the map page. A new controller cleans up the previous one through the static current
 * field.
 */
package com.baidu.baidumaps.entry;

import android.app.Activity;
import android.content.Intent;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.intent.ContactsHandler;
import com.baidu.baidumaps.entry.intent.CloudResourceHandler;
import com.baidu.baidumaps.entry.intent.GeneralNotificationHandler;
import com.baidu.baidumaps.entry.intent.GeoHandler;
import com.baidu.baidumaps.entry.intent.JMapHandler;
import com.baidu.baidumaps.entry.intent.LaunchSchemeHandler;
import com.baidu.baidumaps.entry.intent.NavShortcutHandler;
import com.baidu.baidumaps.entry.intent.OpenApiHandler;
import com.baidu.baidumaps.entry.intent.PushHandler;
import com.baidu.baidumaps.entry.intent.ShortcutHandler;
import com.baidu.baidumaps.entry.intent.TaskLauncherHandler;
import com.baidu.baidumaps.entry.intent.TrackNotificationHandler;
import com.baidu.baidumaps.entry.redirect.BaseRedirector;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.ThirdEntryEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.util.chain.HandlerChain;

import de.greenrobot.event.EventBus;

public class MapEntryController extends BaseEntryController {
    public static final String TAG = MapEntryController.class.getSimpleName();
    private Intent intent;
    private HandlerChain<Intent> intentLoader;
    private LocationWaiter loader;
    private static MapEntryController current;

    public MapEntryController(Activity activity) {
        super(activity);
        if (current != null) {
            current.cleanup();
        }
        current = this;
    }

    /**
     * A null intent fails at once, without waiting for map init.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            fail();
        } else {
            this.intent = intent;
            EventBus.getDefault().registerSticky(this);
        }
    }

    /**
     * Unregisters from MapInitEvent first, so a repeated init event does not run this again. If no
     * handler accepts the intent, or any step throws, the error path runs, which cleans up and
     * goes to the map page.
     */
    private void onEventMainThread(MapInitEvent event) {
        EventBus.getDefault().unregister(this, MapInitEvent.class);
        try {
            init();
            if (!intentLoader.dispatch(intent)) {
                showErrorMessage("");
            }
        } catch (Exception e) {
            showErrorMessage("");
        }
    }

    /**
     * Order matters here. The base call drops the back-key listener, cleanup then clears state and
     * sets current to null, and only after that is the history shaped by the mode.
     */
    @Override
    public void onRedirect(BaseRedirector redirector) {
        super.onRedirect(redirector);
        EventBus.getDefault().postSticky(new ThirdEntryEvent());
        cleanup();
        applyTaskMode();
    }


    /**
     * Every error, including the silent "" case, ends the entry: the mode becomes MAP_MODE unless
     * it is already BAIDU_MODE, then cleanup runs and the map page opens.
     */
    @Override
    public void showErrorMessage(String error) {
        super.showErrorMessage(error);
        setMode(EntryHelper.EntryMode.MAP_MODE);
        cleanup();
        navigateToMap();
    }

    public void fail() {
        showErrorMessage((String) null);
    }

    /**
     * A null mode is treated as MAP_MODE. MAP_MODE always resets the root to a single map home
     * record. NORMAL_MAP_MODE does that only when the history is empty and otherwise keeps it.
     * CLEAN_MODE and BAIDU_MODE clear the history.
     */
    private void applyTaskMode() {
        if (mode == null) {
            mode = EntryHelper.EntryMode.MAP_MODE;
        }
        switch (mode) {
            case MAP_MODE:
                // 埋下一条只有首页的历史记录
                HistoryRecord historyRecord = new HistoryRecord(
                        MapsActivity.class.getName(), MapFramePage.class.getName());
                historyRecord.taskSignature = HistoryRecord.genSignature(activity);
                TaskManagerFactory.getTaskManager().resetRootRecord(historyRecord);

                break;
            case NORMAL_MAP_MODE:
                TaskManager manager = TaskManagerFactory.getTaskManager();
                if (manager.getHistoryRecords().size() == 0) {
                    HistoryRecord homePage = new HistoryRecord(
                            MapsActivity.class.getName(), MapFramePage.class.getName());
                    homePage.taskSignature = HistoryRecord.genSignature(activity);
                    TaskManagerFactory.getTaskManager().resetRootRecord(homePage);
                }
                break;
            case CLEAN_MODE:
            case BAIDU_MODE:
                TaskManagerFactory.getTaskManager().clear();
                break;
        }
    }

    /**
     * The chain is rebuilt on every init, with the handlers added in this order. Its dispatch
     * result, checked in onEventMainThread, decides whether the error path runs.
     */
    @Override
    public void init() {
        super.init();

        intentLoader = new HandlerChain<Intent>();
        intentLoader.addHandler(new JMapHandler(this));
        intentLoader.addHandler(new PushHandler(this));
        intentLoader.addHandler(new OpenApiHandler(this));
        intentLoader.addHandler(new NavShortcutHandler(this));
        intentLoader.addHandler(new ShortcutHandler(this));
        intentLoader.addHandler(new GeoHandler(this));
        intentLoader.addHandler(new TaskLauncherHandler(this));
        intentLoader.addHandler(new ContactsHandler(this));
        intentLoader.addHandler(new LaunchSchemeHandler(this));
        intentLoader.addHandler(new CloudResourceHandler(this));
        intentLoader.addHandler(new GeneralNotificationHandler(this));
        intentLoader.addHandler(new TrackNotificationHandler(this));
    }

    /**
     * Also clears the static current, so a later constructor has nothing to clean up.
     * Unregistering from EventBus stops any pending map-init delivery.
     */
    @Override
    public void cleanup() {
        super.cleanup();
        intentLoader = null;
        if (loader != null) {
            loader.removeAllListeners();
            loader = null;
        }
        EventBus.getDefault().unregister(this);
        current = null;
    }

}
