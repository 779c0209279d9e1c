package com.baidu.BaiduMap.pad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The start command (see README): runs the app as Android does, under Robolectric. The manifest's
 * Application is created first; then the launcher activity starts with the intent given by
 * -Dstart.action (default MAIN), -Dstart.data and -Dstart.extras (k=v,k=v); each activity it
 * starts is started in turn. -Dstart.seconds (default 5) is how long the main looper runs after
 * each start. It prints the activities and dialogs that appear. Run it with -Dtest=StartApp;
 * the ordinary test run leaves it out (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            System.out.println("the manifest names no launcher activity");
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
        Dialog lastDialog = null;
        for (int i = 0; intent != null && i < 10; i++) {
            System.out.println("start " + intent);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                System.out.println("dialog shown over " + cls.getSimpleName());
                lastDialog = dialog;
            }
            System.out.println(cls.getSimpleName() + (activity.isFinishing() ? " finished" : " shown"));
            intent = shadowOf(app).getNextStartedActivity();
        }
    }
}
