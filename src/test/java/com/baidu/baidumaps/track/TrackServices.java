package com.baidu.baidumaps.track;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.baidu.baidumaps.track.database.DatabaseManager;
import com.baidu.baidumaps.usersync.UserSyncManager;
import com.baidu.platform.comapi.sync.BaseSyncManager;

import org.json.JSONArray;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test helper: the host records startService but runs no service, so this dispatches each recorded
 * intent to its service as Android does (one running instance per class, onStartCommand per
 * intent, destroyed once it stops itself), lets IntentService workers finish, and idles the main
 * looper, until nothing more is started.
 */
public final class TrackServices {

    private static final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();
    private static int startId;

    private TrackServices() {
    }

    public static void run() throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent == null) {
                return;
            }
            dispatch(intent);
        }
    }

    /**
     * Keeps running services and the main looper, 20 ms of looper time a step, while work on other
     * threads finishes: a step waits 10 ms for them, so a busy machine gets slower steps, not fewer.
     */
    public static void until(Callable<Boolean> done) throws Exception {
        for (int step = 0; step < 3000; step++) {
            if (done.call()) {
                return;
            }
            run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        throw new AssertionError("not done after 60 s of looper time");
    }

    @SuppressWarnings("unchecked")
    private static void dispatch(Intent intent) throws Exception {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        ServiceController<? extends Service> controller = running.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls, intent).create();
            running.put(cls, controller);
        } else {
            controller.withIntent(intent);
        }
        Service service = controller.get();
        controller.startCommand(0, ++startId);
        if (service instanceof IntentService) {
            Field f = IntentService.class.getDeclaredField("mServiceLooper");
            f.setAccessible(true);
            shadowOf((Looper) f.get(service)).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (shadowOf(service).isStoppedBySelf()) {
            controller.destroy();
            running.remove(cls);
        }
    }

    /**
     * Destroys the services still running, as the end of the process would, and drops the
     * database connection kept for the test's application and the tracks queued for the next sync.
     */
    public static void reset() throws Exception {
        for (ServiceController<? extends Service> c : running.values()) {
            c.destroy();
        }
        running.clear();
        Field f = DatabaseManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Field queued = BaseSyncManager.class.getDeclaredField("uploads");
        queued.setAccessible(true);
        queued.set(UserSyncManager.getInstance(), new JSONArray());
    }
}
