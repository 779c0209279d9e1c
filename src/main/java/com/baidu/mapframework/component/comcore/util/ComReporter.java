/*
 * Sends component-platform statistics events through StatisticsManager. Each report method only
 * posts a Runnable to a main-thread Handler, so arguments are added and logs written on the main
 * thread, in the order the calls were posted. There are two event kinds. An "exp_point" event
 * carries where and detail. A "flow_action" event carries a flow name, a status and an optional
 * extra. Update events are de-duplicated per component through a preferences store that remembers
 * the last reported version.
 */
package com.baidu.mapframework.component.comcore.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.config.Preferences;

public class ComReporter {

    /**
     * Bound to the main looper when the class loads, so calls made from any thread reach
     * StatisticsManager on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final String EXP_POINT = "exp_point";
    private static final String KEY_WHERE = "where";
    private static final String KEY_DETAIL = "detail";
    private static final String KEY_FLOW_ACTION = "flow_action";
    private static final String KEY_NAME = "name";
    private static final String KEY_STATUS = "status";
    private static final String KEY_EXTRA = "extra";

    private static final String VALUE_ERROR = "error";
    private static final String VALUE_SUCCESS = "success";

    public static void reportWhere(final String where, final String detail) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sendWhereReport(where, detail);
            }
        });
    }

    /**
     * Nothing is logged when where is empty. detail is added only when non-empty, and both
     * arguments are added before addLog is called.
     */
    private static void sendWhereReport(String where, String detail) {
        StatisticsManager collector = StatisticsManager.getInstance();
        if (!TextUtils.isEmpty(where)) {
            if (!TextUtils.isEmpty(detail)) {
                collector.addArg(KEY_DETAIL, detail);
            }
            collector.addArg(KEY_WHERE, where);
            collector.addLog(EXP_POINT);
        }
    }

    private static void postFlowReport(final String flowName, final String status, final String extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sendFlowReport(flowName, status, extra);
            }
        });
    }

    /**
     * A missing flow name or status still logs a flow_action event, but with only extra set to
     * "error" in place of the name and status.
     */
    private static void sendFlowReport(String flowName, String status, String extra) {
        StatisticsManager collector = StatisticsManager.getInstance();
        if (!TextUtils.isEmpty(flowName) && !TextUtils.isEmpty(status)) {
            collector.addArg(KEY_NAME, flowName);
            collector.addArg(KEY_STATUS, status);
            if (!TextUtils.isEmpty(extra)) {
                collector.addArg(KEY_EXTRA, extra);
            }
        } else {
            collector.addArg(KEY_EXTRA, VALUE_ERROR);
        }
        collector.addLog(KEY_FLOW_ACTION);
    }

    private static final String PREFS_COM_UPDATE = "preferences_com_update";
    private static Preferences prefs = null;

    /**
     * Opens the "preferences_com_update" store with the application context on first use. It is
     * synchronized so concurrent first calls build it only once.
     */
    private static synchronized Preferences getPrefs() {
        if (prefs == null) {
            prefs = Preferences.build(AppContext.getContext(), PREFS_COM_UPDATE);
        }
        return prefs;
    }

    public static class ComUpdateReporter {

        private static final String FLOW_UPDATE = "com_update";
        private static final String STATUS_UPDATE_GOT = "update_got";
        private static final String KEY_LAST_VERSION = "last_update_version";


        /**
         * Posts an update_got flow with extra "id_version" only when version differs from the
         * version stored for comId (empty if none), then stores the new one. Repeated calls with
         * the same version therefore report once. Any exception is sent as an exp_point instead.
         */
        public static synchronized void recordUpdate(String comId, String version) {
            try {
                Preferences p = getPrefs();
                String lastVersion = p.getString(comId, "");
                if (!TextUtils.equals(version, lastVersion)) {
                    ComReporter.postFlowReport(FLOW_UPDATE, STATUS_UPDATE_GOT, comId+"_"+version);
                    p.putString(comId, version);
                }
            } catch (Exception exp) {
                reportWhere("ReportComUpdate.receive", "null");
            }
        }

        public static void reportUpdateSuccess(String comId, String version) {
            ComReporter.postFlowReport(FLOW_UPDATE, VALUE_SUCCESS, comId+"_"+version);
        }
    }

    public static class ComErrorReporter {
        public static final String STATUS_UNZIP_FAIL     = "unzip_fail";//解压失败
        public static final String STATUS_MD5_FAIL       = "md5_fail"; //md5校验码不通过
        public static final String STATUS_SANDBOX_FAIL   = "sandbox_fail"; //沙盘失败
        public static final String STATUS_ENTITY_FAIL    = "entity_fail";
        public static final String STATUS_COM_UNAVAILABLE= "com_unavailable"; // 组件不可用
        public static final String STATUS_CL_FAIL        = "cl_fail";
        public static final String STATUS_SECURE_FAIL        = "secure_fail";

        private static final String FLOW_LAUNCH = "com_lauch";

        /**
         * step becomes the flow status and detail the extra; reportLaunchSuccess sends status
         * "success" with no extra.
         */
        public static void reportLaunchStep(String step, String detail) {
            postFlowReport(FLOW_LAUNCH, step, detail);
        }

        public static void reportLaunchSuccess() {
            postFlowReport(FLOW_LAUNCH, VALUE_SUCCESS, null);
        }
    }

    public static final String TAG = "ComPlatform";
    public static final boolean ENABLE_DEBUG = false;
}
