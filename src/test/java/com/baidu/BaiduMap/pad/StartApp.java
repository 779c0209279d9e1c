package com.baidu.BaiduMap.pad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.security.SecurityChecker;

import mapserver.MapServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start command (see README): runs the app as Android does, under Robolectric. The map
 * services' stand-in server starts; the manifest's Application is created (BaiduMapApplication
 * itself, not the tests' TestBaiduMapApplication); then the launcher
 * activity starts with the intent given by -Dstart.action (default MAIN), -Dstart.data and
 * -Dstart.extras (k=v,k=v), and each activity it starts is started in turn, while the main looper
 * runs (-Dstart.seconds, default 5, after each start) and the services the app starts are run.
 * It prints each step, the views shown (class, id, text) and saves a PNG of the last window
 * (-Dstart.png). Run it with -Dtest=StartApp; the ordinary test run leaves it out (its name does
 * not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaiduMapApplication.class)
public class StartApp {
    private static volatile String step = "creating the application";
    private static volatile boolean returned;

    private static void say(String line) {
        System.out.println("[start] " + line);
        System.out.flush();
    }

    @Test
    public void start() throws Exception {
        say("map services stand-in on 127.0.0.1:" + MapServer.start());
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                if (!returned) {
                    say("the app ended the process (System.exit) while " + step);
                }
            }
        });
        try {
            run();
        } finally {
            returned = true;
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        say("application: " + app.getClass().getName());
        say("signature check (SecurityChecker): " + (SecurityChecker.isSignatureValid(app) ? "passes"
                : "fails, the package has no matching signature here; the app exits when it comes to the foreground"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            say("the manifest names no launcher activity");
            return;
        }
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        intent.setClassName(app, found.get(0).activityInfo.name);
        if (System.getProperty("start.data") != null) {
            intent.setData(Uri.parse(System.getProperty("start.data")));
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        long seconds = Long.getLong("start.seconds", 5);
        Activity activity = null;
        Dialog lastDialog = null;
        for (int i = 0; intent != null && i < 10; i++) {
            say("start " + intent);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            step = "starting " + cls.getSimpleName();
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            step = "running " + cls.getSimpleName();
            say(cls.getSimpleName() + " is up");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            runStartedServices(app);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                say("dialog shown over " + cls.getSimpleName() + ":");
                printViews(dialog.getWindow().getDecorView(), "  ");
                lastDialog = dialog;
            }
            say(cls.getSimpleName() + (activity.isFinishing() ? " finished" : " shown:"));
            if (!activity.isFinishing()) {
                printViews(activity.getWindow().getDecorView(), "  ");
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (activity != null) {
            saveWindow(activity.getWindow().getDecorView());
        }
    }

    /** Runs the services that the app asked to start (the host only records them). */
    @SuppressWarnings("unchecked")
    private static void runStartedServices(Application app) throws Exception {
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent() == null) {
                continue;
            }
            say("run service " + service.getComponent().getClassName());
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(cls, service).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        say(line.toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void saveWindow(View root) throws Exception {
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("start.png",
                new File(System.getProperty("java.io.tmpdir"), "start-window.png").getPath()));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        say("window saved as " + file.getAbsolutePath());
    }
}
