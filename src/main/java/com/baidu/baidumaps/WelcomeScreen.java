/*
 * Launch activity that sends each start to the guide screen, the main map screen or a startup
 * agreement dialog, based on first-launch, guide and pre-install flags. Each instance registers
 * with a shared main-looper handler in onCreate and unregisters in onDestroy. Dialog buttons send
 * that handler messages carrying the page, and the handler ignores pages it no longer holds. The
 * application's startup latches are released before either screen is opened. When a build resource
 * flag is set, a background thread also requests a test URL with version and device parameters and
 * prints the reply.
 */
package com.baidu.baidumaps;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.BaiduMap.pad.R;
import com.baidu.android.common.util.CommonParam;
import com.baidu.baidumaps.common.app.startup.StartupAgreementDialog;
import com.baidu.baidumaps.common.launch.GuideChecker;
import com.baidu.baidumaps.common.launch.PostLaunchTask;
import com.baidu.baidumaps.common.helper.ShortcutHelper;
import com.baidu.baidumaps.common.setting.CommonSettingManager;
import com.baidu.baidumaps.guide.NewGuideScreen;
import com.baidu.baidumaps.ugc.usercenter.setting.UserCenterSetting;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.mapframework.common.customize.channel.PreInstallChecker;
import com.baidu.platform.comapi.map.config.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;

public class WelcomeScreen extends Activity {

    private StartupAgreementDialog startupHelper;

    private boolean isAskedBefore;

    private boolean isPreInstalled;

    /**
     * Static and shared by every instance. It is bound to the main looper, so handleMessage runs
     * on the UI thread, the same thread that adds and removes pages in onCreate and onDestroy.
     */
    public static final PageHandler messageHandler = new PageHandler(
            Looper.getMainLooper());
    
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Reads the whole response into memory in 512-byte chunks and prints it decoded as UTF-8. Any
     * failure is swallowed, and the stream is closed in finally.
     */
    private static void fetchUrl(String urlString) {
        URL url;
        InputStream reader = null;
        try {
            url = new URL(urlString);
            reader = url.openStream();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.close();

            System.out.println(os.toString("UTF-8"));
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }    

    private static class PageHandler extends Handler {

        /**
         * Live welcome pages. Messages for codes 1 to 3 are acted on only if their obj is still in
         * this set, so messages aimed at a destroyed page are dropped.
         */
        private HashSet<WelcomeScreen> pages = new HashSet<WelcomeScreen>();

        public PageHandler(Looper looper) {
            super(looper);
        }

        public void addPage(WelcomeScreen page) {
            if (page != null) {
                pages.add(page);
            }
        }

        public void removePage(WelcomeScreen page) {
            if (page != null) {
                pages.remove(page);
            }
        }

        @Override
        public void handleMessage(Message msg) {

            // Code 100 finishes every registered page and exits the application, then still falls
            // through to the membership check below.
            if (msg.what == 100) { // exit app
                for (WelcomeScreen map : pages) {
                    map.finish();
                }

                BaiduMapApplication.getInstance().exitApp();
            }

            // avoid incorrect msg delivery
            if (!pages.contains(msg.obj)) {
                return;
            }

            WelcomeScreen page = (WelcomeScreen) msg.obj;
            switch (msg.what) {
            // Code 1 opens the map screen and closes this page.
            case 1:
                page.openMapsScreen();
                page.finish();
                break;

            // Code 2 opens the guide, or the map screen when the launch was not a MAIN action. It
            // then adds a shortcut when the customize checker asks for one, and closes the page.
            case 2:
                page.openGuideScreen();

                if (CustomizeChecker.needCreateShortcut(page)) {
                    ShortcutHelper.createShortcut(page);
                }

                page.finish();
                break;

            // Code 3 is sent when the agreement is declined: it destroys the task manager and
            // kills this process.
            case 3:
                TaskManagerFactory.getTaskManager().destroy();

                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = SystemClock.elapsedRealtime();
        super.onCreate(savedInstanceState);

        // Registration must come before dispatchLaunch, because the dialog callbacks started from
        // it send messages targeting this page, and an unregistered page would have them dropped.
        messageHandler.addPage(this);

        dispatchLaunch();
    }

    /**
     * Not first launch and guide needed leads to the guide. Not first launch, pre-installed and
     * never asked leads to the agreement dialog. Other repeat launches go to the map screen. A
     * first launch always shows the dialog. Paths that open a screen directly finish this activity
     * at once.
     */
    private void dispatchLaunch() {
        boolean bFirstLaunch = GlobalConfig.getInstance().isAppFirstLaunch();
        isAskedBefore = readServiceHintFlag(this);
        isPreInstalled = PreInstallChecker.isPreInstalled(this);

        startupHelper = new StartupAgreementDialog();

        // A missing resource or failed lookup leaves the test request turned off.
        boolean utDefine = false;
        try {
            utDefine = getResources().getBoolean(R.bool.user_test_macro_define);
        } catch (Exception e) {
        }

        // The request runs on its own named thread to keep network I/O off the UI thread. Its
        // errors are swallowed and do not affect the launch path.
        if (utDefine) {        
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        String vertime = getResources().getString(R.string.user_test_ver_time);
                        String geturl = getResources().getString(R.string.user_test_get_url);
                        
                        PackageManager pm = getPackageManager();
                        PackageInfo info = pm.getPackageInfo(WelcomeScreen.this.getPackageName(), 0);
                        
                        // The URL is the base URL followed by ver, os=android, cuid and vertime
                        // query parameters, appended without URL encoding.
                        StringBuilder sb = new StringBuilder();
                        sb.append(geturl);
                        sb.append("?ver=");
                        sb.append(info.versionName);
                        sb.append("&os=android");
                        sb.append("&cuid=");
                        sb.append(CommonParam.getCUID(getBaseContext()));
                        sb.append("&vertime=");
                        sb.append(vertime);
                        fetchUrl(sb.toString());                        
                    }
                    catch (Exception e) {
            
                    }
                }
            }, WelcomeScreen.class.getSimpleName() + "-checkJump").start();
        }
        
        if (!bFirstLaunch) {
            if (GuideChecker
                    .needShowGuide()) {
                openGuideScreen();
                finish();
            } else {
                if (isPreInstalled && !isAskedBefore) {
                    new ServiceHintThread().start();
                } else {
                    openMapsScreen();
                    finish();
                }
            }
        } else {
            new ServiceHintThread().start();
        }
    }

    /**
     * Marks the guide as seen in both settings stores first. Only a launch whose action is MAIN
     * shows NewGuideScreen, flagged as coming from the welcome screen; any other launch goes to
     * the map screen instead.
     */
    private void openGuideScreen() {
        BaiduMapApplication.getInstance().releaseStartupLatches();

        CommonSettingManager.getInstance().setGuideFlag(true);
        UserCenterSetting.getInstance().setGuideFlag(true);

        if (isMainAction()) {
            GlobalConfig.getInstance().setGuidePageShow(true);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean(NewGuideScreen.KEY_FROM_WELCOME, true);
            intent.putExtras(bundle);
            intent.setClass(this, NewGuideScreen.class);
            startActivity(intent);
        } else {
            openMapsScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        messageHandler.removePage(this);
        // removeCallbacksAndMessages(null) clears every pending message and callback on the static
        // handler, including those meant for other live pages.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 屏蔽返回动作
     * 
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Copies the launch intent so its action, data and extras reach MapsActivity. A MAIN launch
     * carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT starts nothing and skips the post-launch task.
     */
    private void openMapsScreen() {
        BaiduMapApplication.getInstance().releaseStartupLatches();

        Intent intent = createLaunchIntent().setClassName(
                WelcomeScreen.this.getApplicationContext(),
                MapsActivity.class.getName());

        if (intent.getAction() != null
                && intent.getAction()
                        .equals(Intent.ACTION_MAIN)
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
            // if the current activity is in the task stack, don't launch it
            // again
            return;
        }

        intent.setClassName(WelcomeScreen.this,
                MapsActivity.class.getName());
        // REORDER_TO_FRONT brings an existing MapsActivity forward rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        
        // Post-launch work runs only after a map screen start has actually been issued.
        new PostLaunchTask(this).execute();
    }

    /**
     * Working on a copy keeps the activity's own intent unchanged when the class name and flags
     * are altered.
     */
    private Intent createLaunchIntent() {
        if (getIntent() != null)
            return new Intent(getIntent());
        else
            return new Intent();
    }

    /**
     * True only for a non-empty action equal to ACTION_MAIN.
     */
    private boolean isMainAction() {
        Intent intent = getIntent();
        return intent != null
                && !TextUtils.isEmpty(intent.getAction())
                && intent.getAction()
                        .equals(Intent.ACTION_MAIN);
    }

    /**
     * Reads the "ask" flag from the map_pre_install preferences. A null context or a null store
     * gives false, which counts as never asked.
     */
    private boolean readServiceHintFlag(Context context) {
        boolean isPromped = false;
        if (context != null) {
            Preferences config = Preferences.build(context,
                    "map_pre_install");
            if (config != null) {
                isPromped = config.getBoolean("ask",
                        false);
            }
        }
        return isPromped;
    }

    /**
     * Shows the startup hint dialog on the UI thread.
     */
    private class ServiceHintThread extends Thread {
        /**
         * Named thread so it can be told apart from the test-request thread.
         */
        public ServiceHintThread() {
            super(WelcomeScreen.class.getSimpleName() + "-ServiceHintThread");
        }
        @Override
        public void run() {
            // OK releases the latches, then on a first launch hands opening the guide to the
            // handler as code 2, otherwise opens the map screen directly. The first-launch flag is
            // cleared last, after it has been read for that choice.
            DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    boolean bFirstLaunch = GlobalConfig
                            .getInstance().isAppFirstLaunch();

                    BaiduMapApplication.getInstance().releaseStartupLatches();

                    if (bFirstLaunch) {
                        Message msg = messageHandler
                                .obtainMessage();
                        msg.what = 2;
                        msg.obj = WelcomeScreen.this;
                        msg.sendToTarget();
                    } else {
                        openMapsScreen();
                        finish();
                    }

                    GlobalConfig.getInstance().setAppFirstLaunch(
                            false);
                }
            };

            // Cancel keeps first launch set so the agreement is asked again next time, then asks
            // the handler to kill the process with code 3.
            DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    GlobalConfig.getInstance().setAppFirstLaunch(
                            true);

                    Message msg = messageHandler
                            .obtainMessage();
                    msg.what = 3;
                    msg.obj = WelcomeScreen.this;
                    msg.sendToTarget();
                }
            };

            // This thread only builds the listeners. The dialog must be shown on the UI thread,
            // and it is skipped if the activity is already finishing.
            WelcomeScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (isPreInstalled && !isAskedBefore) {
                            startupHelper.showStartupDialog(
                                    0,
                                    WelcomeScreen.this,
                                    okButtonListener,
                                    cancelButtonListener,
                                    messageHandler);

                        } else {
                            startupHelper.showStartupDialog(
                                    0,
                                    WelcomeScreen.this,
                                    okButtonListener,
                                    cancelButtonListener,
                                    messageHandler);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Elapsed-realtime stamp taken at the very start of onCreate, before super.onCreate.
     */
    private long startTime;
}
