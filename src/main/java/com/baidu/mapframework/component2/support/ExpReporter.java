/*
 * Sends diagnostic statistics events for the component platform: exception points, flow status
 * steps such as launch and update progress, timings and user test points. Each event is built as
 * key/value arguments followed by an action name, inside one task posted to the main thread. In
 * the main process the events go to StatisticsManager, in other processes to LogReporter. When
 * debug is enabled, events are only written to the log and nothing is sent.
 */
package com.baidu.mapframework.component2.support;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapframework.commonlib.utils.ProcessUtil;
import com.baidu.mapframework.component2.ComConfig;
import com.baidu.mapframework.component2.update.AppForegroundState;
import com.baidu.mapframework.component2.update.LogReporter;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.Logger;

public class ExpReporter {

    private static final String EXP_POINT_KEY = "exp_point";

    private static final String WHERE_KEY = "where";
    private static final String DETAIL_KEY = "detail";

    private static final String FLOW_ACTION_KEY = "flow_action";
    private static final String NAME_KEY = "name";
    private static final String STATUS_KEY = "status";
    private static final String EXTRA_KEY = "extra";

    private static final String FORE_VALUE = "fore";
    private static final String BACK_VALUE = "back";
    private static final String ERROR_VALUE = "error";
    private static final String SUCCESS_VALUE = "success";

    private static final String PREFERENCES_NAME = "preferences_com_update";

    private static final String TAG = ExpReporter.class.getName();
    /**
     * All event building is posted here, so the arguments of one event and its action are added
     * within a single main-thread task.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built lazily by getPreferences; it stores the last reported update version for each com id.
     */
    private static Preferences preferences = null;

    /**
     * Sends an exp_point event with where and an optional detail; an empty where drops the event,
     * and this is checked on the main thread.
     */
    public static void reportExpPoint(final String where, final String detail) {
        if (ComConfig.DebugConfig.DEBUG_ENABLED) {
            Logger.warn(TAG, where + " " + detail);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(where)) {
                        if (!TextUtils.isEmpty(detail)) {
                            putReportString(DETAIL_KEY, detail);
                        }
                        putReportString(WHERE_KEY, where);
                        reportAction(EXP_POINT_KEY);
                    }
                }
            });
        }
    }

    /**
     * Sends a flow_action event with name, status and an optional extra. If name or status is
     * empty, only extra=error is attached, and the event is still sent.
     */
    private static void reportFlowStatus(final String flowName, final String status, final String extra) {
        if (ComConfig.DebugConfig.DEBUG_ENABLED) {
            Logger.debug(TAG, "reportFlowStatus flowName : " + flowName + " status " + status + " extra " + extra);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(flowName) || TextUtils.isEmpty(status)) {
                        putReportString(EXTRA_KEY, ERROR_VALUE);
                    } else {
                        putReportString(NAME_KEY, flowName);
                        putReportString(STATUS_KEY, status);
                        if (!TextUtils.isEmpty(extra)) {
                            putReportString(EXTRA_KEY, extra);
                        }
                    }
                    reportAction(FLOW_ACTION_KEY);
                }
            });
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one Preferences instance.
     */
    private static synchronized Preferences getPreferences() {
        if (preferences == null) {
            preferences = Preferences.build(AppContext.getContext(), PREFERENCES_NAME);
        }
        return preferences;
    }

    /**
     * Sends an argument to the same destination that reportAction later uses, chosen by whether
     * this is the main process.
     */
    private static void putReportString(String key, String value) {
        if (ProcessUtil.isMainProcess(AppContext.getContext())) {
            StatisticsManager.getInstance().addArg(key, value);
        } else {
            LogReporter.getInstance().putParam(key, value);
        }
    }

    private static void putReportInt(String key, int value) {
        if (ProcessUtil.isMainProcess(AppContext.getContext())) {
            StatisticsManager.getInstance().addArg(key, value);
        } else {
            LogReporter.getInstance().putParam(key, value);
        }
    }

    private static void reportAction(String strAction) {
        if (ProcessUtil.isMainProcess(AppContext.getContext())) {
            StatisticsManager.getInstance().addLog(strAction);
        } else {
            LogReporter.getInstance().sendLog(strAction);
        }
    }

    public static class ComUpdateReporter {

        private static final String COM_UPDATE_FLOW = "com_update";
        private static final String UPDATE_GOT_STATUS = "update_got";

        /**
         * Reports update_got only when version differs from the last one stored for comId, then
         * stores the new version; receiving 2.0 twice therefore reports once. Synchronized so two
         * threads cannot both read the old version and both report. Any exception produces an exp
         * point instead.
         */
        public static synchronized void receiveComUpdate(String comId, String version) {
            try {
                // report each received version only once
                Preferences p = getPreferences();
                String lastVersion = p.getString(comId, "");
                if (!TextUtils.equals(version, lastVersion)) {
                    // extra has the form comId_version_state; for example, a_1.0_fore when the app
                    // is in the foreground.
                    reportFlowStatus(COM_UPDATE_FLOW, UPDATE_GOT_STATUS, comId + "_" + version + "_" + getForeBackState());
                    p.putString(comId, version);
                }
            } catch (Exception e) {
                reportExpPoint("ReportComUpdate.receive", "null");
            }
        }

        public static void reportComUpdateSuccess(String comId, String version) {
            reportFlowStatus(COM_UPDATE_FLOW, SUCCESS_VALUE, comId + "_" + version + "_" + getForeBackState());
        }

        private static String getForeBackState() {
            return AppForegroundState.isForeground() ? FORE_VALUE : BACK_VALUE;
        }
    }

    /**
     * Reports launch flow steps: the action or step string becomes the status, and comId_version
     * becomes the extra.
     */
    public static class ComLaunchReporter {

        public static final String LOAD_SUCCESS = "load_success";

        public static final String COM_ZIP_BROKEN = "com_zip_broken";

        public static final String RUNTIME_CREATE_FAILED = "runtime_create_failed";

        public static final String UNKNOWN_EXCEPTION = "unknown_exception";

        private static final String COM_LAUNCH_FLOW = "com_lauch";

        public static void reportComLaunch(String action, String comId, String version) {
            reportFlowStatus(COM_LAUNCH_FLOW, action, comId + "_" + version);
        }

        public static void reportComLaunchSuccess(String comId, String version) {
            reportFlowStatus(COM_LAUNCH_FLOW, LOAD_SUCCESS, comId + "_" + version);
        }

        public static void reportComLaunchStep(String step, String comId, String version) {
            reportFlowStatus(COM_LAUNCH_FLOW, step, comId + "_" + version);
        }

    }

    /**
     * The time value is sent as the status string, with no extra.
     */
    public static class ComTimeReporter {
        private static final String PLATFORM_INIT_TIME = "platform_init_time";
        private static final String COM_DISPATCH_TIME = "com_dispatch_time";

        public static void reportPlatformInitTime(long time) {
            reportFlowStatus(PLATFORM_INIT_TIME, String.valueOf(time), null);
        }

        public static void reportComDispatchTime(long time) {
            reportFlowStatus(COM_DISPATCH_TIME, String.valueOf(time), null);
        }
    }

    public static class UserTestPointReporter {

        private static final String USER_TEST_POINT = "user_test_point";
        private static final String WHERE = "where";
        private static final String DETAIL = "detail";

        /**
         * Has the same shape as reportExpPoint but is sent under the user_test_point action.
         */
        public static void reportUserTestPoint(final String where, final String detail) {
            if (ComConfig.DebugConfig.DEBUG_ENABLED) {
                Logger.warn(TAG, where + " " + detail);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(where)) {
                            if (!TextUtils.isEmpty(detail)) {
                                putReportString(DETAIL, detail);
                            }
                            putReportString(WHERE, where);
                            reportAction(USER_TEST_POINT);
                        }
                    }
                });
            }
        }
    }

}
