/*
 * Builds usage and crash reports for components and sends each one as an HTTP GET on a background
 * thread. Callers add fields with putParam, which stores them in logParams. sendLog detaches those
 * fields, wraps them with device data from SysOSAPIv2 into a report envelope, URL-encodes the JSON
 * after ULOG_URL and queues a SendLogTask on the single-thread executor. reportCrash and
 * reportException first fill crash fields through collectCrashInfo, then call sendLog. One shared
 * instance is reached through getInstance.
 */
package com.baidu.mapframework.component2.update;

import android.os.Build;
import android.os.Bundle;

import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comapi.util.NamedThreadFactory;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.JNITools;
import com.baidu.platform.comjni.util.CrashInfoUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件统计信息收集
 */
public class LogReporter {
    
    /**
     * The executor is single-threaded, so reports are sent one at a time in the order sendLog
     * queued them.
     */
    private ExecutorService executor = null;
    /** 上报日志以异步方式进行 */
    private JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
        
    };
    
    private static final String ULOG_URL = "http://ulog.example/ups?data=";
    private static final long SECOND_MILLIS= 1000;
    private static final int PROTOCOL_VERSION = 2;//日志协议版本
    
    private JSONObject logParams;
    private DefaultHttpClient httpClient;

    private LogReporter() {
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("com_update_log_report"));
        logParams = new JSONObject();
        httpClient = new DefaultHttpClient();
        UpdateUtils.configureHttpClient(httpClient);
    }
    
    /**
     * The holder class is initialized on the first getInstance call, which creates the executor
     * and the HTTP client once, only when first needed.
     */
    private static class InstanceHolder {
        private static LogReporter INSTANCE = new LogReporter();
    }
    
    public static LogReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * 向统计日志添加字段
     * @param key 键
     * @param value 值
     */
    public void putParam(String key, String value) {
    	
        try {
            logParams.put(key, value);
        } catch (JSONException e) {
        }
    }
    
    public void putParam(String key, int value) {
        try {
            // Integers are stored as strings, so every ActParam value set here is a JSON string.
            logParams.put(key, Integer.toString(value));
        } catch (JSONException e) {
        }
    }
    
    /**
     * 将日志发给UPS统计
     * @param strAction act字段
     * @return true已提交发送，false构建失败
     */
    public boolean sendLog(String strAction) {
        // The current fields are taken and replaced before the report is built. Fields added
        // afterwards go into the next report, and a failed build still discards these.
        JSONObject logParamJson = logParams;
        resetParams();
        
        boolean sent = false;
        try {
            JSONObject json = buildReport(strAction, logParamJson);
            String url = ULOG_URL + JNITools.UrlEncode(json.toString());
            postAsync(url);
            // A true result means the GET was queued on the executor, not that the server received
            // it.
            sent = true;
        } catch (Throwable e) {
        }
        return sent;
    }
    
    /**
     * 重置参数列表
     */
    private void resetParams() {
        logParams = null;
        logParams = new JSONObject();
    }
    
    /**
     * 构建日志JSON
     * @param strAction act字段
     * @param param param字段
     * @return 构建的JSON
     * @throws JSONException JSON构建失败
     */
    private JSONObject buildReport(String strAction, JSONObject param) throws JSONException {
        JSONObject json = new JSONObject();
        Bundle envBundle = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        // When the phone info bundle is missing, this returns null. In sendLog, json.toString()
        // then throws and the catch turns that into a false result.
        if (envBundle == null) {
            json = null;
        } else {
            int width = SysOSAPIv2.getInstance().getScreenWidth();
            int height = SysOSAPIv2.getInstance().getScreenHeight();
            
            // ua相关信息
            json.put("sv", getBundleString(envBundle, "sv", ""));
            json.put("os", "android");
            json.put("ch", getBundleString(envBundle, "channel", ""));
            json.put("pd", "map");
            json.put("mb", getBundleString(envBundle, "mb", ""));
            json.put("sh", height);
            json.put("sw", width);
            json.put("cuid", getBundleString(envBundle, "cuid", ""));
            
            // 日志内容相关信息
            JSONObject jsonLogParam = new JSONObject();
            jsonLogParam.put("net", getBundleString(envBundle, "net", ""));//网络
            jsonLogParam.put("It", 1100);//log类型
            // Time is given as seconds with a fixed .000 suffix. For example, 12345678 ms becomes
            // 12345.000.
            jsonLogParam.put("tm", String.valueOf(System.currentTimeMillis() / SECOND_MILLIS) + ".000");
            jsonLogParam.put("act", strAction);
            // The putParam fields are nested here, so in the sent JSON they sit under
            // log.ActParam.
            jsonLogParam.put("ActParam", param);

            json.put("log", jsonLogParam);
            
            json.put("ver", String.valueOf(PROTOCOL_VERSION));
            json.put("ov",
                    getBundleString(envBundle, "os", ""));
        }
        return json;
    }
    
    /**
     * 获取figures中指定key的值
     * @param figures Bundle
     * @param key 键
     * @param defaultVal 默认值
     */
    private static String getBundleString(Bundle figures, String key, String defaultVal) {
        String val = figures.getString(key);
        // A missing key falls back to the caller's default, so absent device fields are sent as
        // that default rather than left out.
        if (val != null) {
            return val;
        } else {
            return defaultVal;
        }
    }
    
    /**
     * 封装信息
     */
    private String collectCrashInfo(Throwable crashError) {
        Throwable thr = crashError;
        Throwable cause = thr;
        // The loop walks the cause chain to its last link. For example, a RuntimeException
        // wrapping an IOException gives the IOException's stack trace in detail, while reason
        // keeps the RuntimeException's toString().
        while ((thr = thr.getCause()) != null) {
            cause = thr;
        }
        String errorTrace = CrashInfoUtil.getStackTrace(cause);
        putParam("reason", crashError.toString());
        putParam("detail", errorTrace);
        // These fields go into logParams and reach the server only with the next sendLog call,
        // which both report methods make right after.
        putParam("net", SysOSAPIv2.getInstance().getNetType());
        putParam("mem_info", CrashInfoUtil.getMemInfo());
        putParam("cpu_abi", Build.CPU_ABI);
        // Build.CPU_ABI2 exists from API level 8 (FROYO), hence the version check.
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            putParam("cpu_abi2", Build.CPU_ABI2);
        }
        putParam("active_thread", String.valueOf(Thread.activeCount()));
        return errorTrace;
    }
    
    /**
     * 上报崩溃
     * @param crashError 运行时异常
     * @return 异常栈信息
     */
    public String reportCrash(Throwable crashError) {
        String error = collectCrashInfo(crashError);
        sendLog("crashlog");
        return error;
    }
    
    /**
     * 上报出错
     * @param throwal 运行时异常，非致命问题
     * @return 异常栈信息
     */
    public String reportException(Throwable throwal) {
        String error = collectCrashInfo(throwal);
        // This field is added after collectCrashInfo, so exceptionlog reports carry one more field
        // than crashlog reports.
        putParam("exception_type", "error");
        sendLog("exceptionlog");
        return error;
    }

    /**
     * 上报日志
     * @param url ups服务器url
     */
    private void postAsync(String url) {
        executor.execute(new SendLogTask(url));
    }

    /**
     * The task runs on the executor thread. Any error, including a network failure, is swallowed,
     * so a lost report leaves no trace and causes no retry.
     */
    class SendLogTask implements Runnable {
        
        private String url;
        
        public SendLogTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            try {
                HttpGet httpGet = new HttpGet(SearchEngine.resolveHost(url));
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // Consuming the entity releases the shared client's connection before the next
                    // queued task uses it.
                    entity.consumeContent();
                }
            } catch (Throwable th) {
            }
        }
    }
}
