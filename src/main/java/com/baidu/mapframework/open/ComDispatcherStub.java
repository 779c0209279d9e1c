/*
 * Serves external clients over the binder. It reports a component's version and launches a request
 * to a component. startCom first validates the protocol with ComRequestDispatcher, then resolves
 * the component by id and exact version into a ComRuntimeExecutor. It then hands a Runnable to
 * TaskLauncher, which runs the request and records awake statistics later, when the launcher
 * activity runs that task. The main map id is matched against the app's own version name and is
 * served by the main component entity instead of the sandbox runtime.
 */
package com.baidu.mapframework.open;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component2.ComRuntimeManager;
import com.baidu.mapframework.component2.comcore.runtime.RuntimeEngine;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComProvider;
import com.baidu.mapframework.component2.comcore.provider.exception.ComUnknownException;
import com.baidu.mapframework.component2.request.BundleComRequest;
import com.baidu.mapframework.component2.request.BundleParamsFactory;
import com.baidu.mapframework.component2.request.ComRequestTask;
import com.baidu.mapframework.component2.request.ComTokenHolder;
import com.baidu.mapframework.component2.request.model.BundleParams;
import com.baidu.mapframework.component2.support.ExpReporter;
import com.baidu.mapframework.open.aidl.IComOpenClient;
import com.baidu.mapframework.open.exception.AppAlreadyLaunchedException;
import com.baidu.mapframework.open.exception.TaskConflictException;
import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.LinkedList;

public class ComDispatcherStub extends IComOpenClient.ComOpenClientStub {
    private static final String ARG_TARGET = "target";
    private static final String ARG_FROM = "from";
    private static final String AWAKE_RECORD_KEY = "map_open_service_awake_success";
    private static final String TAG = ComDispatcherStub.class.getName();
    /**
     * Created once per stub; holds the protocol checkers that are consulted before any launch.
     */
    private final ComRequestDispatcher dispatchChecker;
    /**
     * The runtime manager passed in when the platform reported ready; it is used for component
     * lookup, the main entity and the sandbox runtime.
     */
    private final ComRuntimeManager platform;

    public ComDispatcherStub(ComRuntimeManager platform) {
        this.dispatchChecker = new ComRequestDispatcher();
        this.platform = platform;
    }

    @Override
    public String getOpenInfo(String comId) throws RemoteException {
        Logger.log(TAG, "queryComVersion ", comId);
        String version = null;
        if (TextUtils.equals(comId, "map.android.baidu.mainmap")) {
            version = SysOSAPIv2.getInstance().getVersionName();
        } else {
            ComInfo versionInfo = platform.queryCom(comId);
            version = versionInfo == null ? null : versionInfo.version;
        }
        return version;
    }

    @Override
    public boolean startCom(final String comId, final String comVersion, Bundle params) throws RemoteException {
        // Calling params.toString() dereferences params, so a null Bundle throws
        // NullPointerException here, before any check runs.
        Logger.log(TAG, "watchComRequest ", comId, comVersion, params.toString());
        BundleParams bundleParams = BundleParamsFactory.fromBundle(params);
        boolean result = false;
        // checkRequest returns true only when a registered checker accepts. Otherwise it throws
        // RemoteException back to the client on newer SDKs, or returns false on older ones, which
        // ends the call here.
        if (!dispatchChecker.checkRequest(comId, bundleParams, ComRequestTask.RequestMethod.DISPATCH)) {
            return result;
        }
        try {
            // Built before launchTask, so an unknown id or version throws ComUnknownException and
            // no launcher activity is ever started.
            final ComRuntimeExecutor executor = new ComRuntimeExecutor(comId, comVersion);
            final BundleComRequest request = new BundleComRequest(comId, bundleParams);
            // launchTask only stores the Runnable and starts the launcher activity; the request
            // executes later through TaskLauncher.runTask. It throws when the app is already in
            // the foreground or another task is still marked running.
            TaskLauncher.getInstance().launchTask(EntryHelper.EntryMode.CLEAN_MODE, new Runnable() {
                @Override
                public void run() {
                    executor.execute(request, ComRequestTask.RequestMethod.DISPATCH);
                    addAwakeArgs(bundleParams);
                }
            });
            // Reached only when launchTask did not throw, so true means the launch was started,
            // not that the component handled the request.
            result = true;
        } catch (ComUnknownException e) {
            Logger.log(TAG, e.getMessage());
        } catch (TaskConflictException e) {
            Logger.log(TAG, "调起任务冲突", e);
        } catch (AppAlreadyLaunchedException e) {
            Logger.log(TAG, "地图已经启动", e);
        } catch (Exception e) {
            Logger.log(TAG, "dispatchToCom unknown exception");
            ErrorLogger.log(e);
        }
        return result;
    }

    /**
     * Adds the from and target arguments to the statistics when params exist, and reports an
     * unknown source point otherwise. The awake record is added in both cases.
     */
    private void addAwakeArgs(BundleParams params) {
        if (params != null) {
            UserdataLogStatistics.getInstance().addArg(ARG_FROM, params.getExtParams().getString(AWAKE_RECORD_KEY));
            UserdataLogStatistics.getInstance().addArg(ARG_TARGET, params.getTarget());
        } else {
            ExpReporter.reportExpPoint(ARG_FROM, "unknown");
        }
        UserdataLogStatistics.getInstance().addRecord(AWAKE_RECORD_KEY);
    }

    /**
     * After construction exactly one of comEntity and comInfo is set: comEntity for the main map,
     * comInfo for any other component. A failed lookup throws instead.
     */
    private class ComRuntimeExecutor {
        ComInfo comInfo;
        ComTokenHolder comEntity;

        ComRuntimeExecutor(String comId, String comVersion) throws ComUnknownException {
            Logger.log(TAG, "ComRuntimeExecutor", comId, comVersion);
            // TextUtils.isEmpty treats null and "" alike, so either missing value is rejected.
            if (TextUtils.isEmpty(comId) || TextUtils.isEmpty(comVersion)) {
                throw new ComUnknownException("comId or comVersion is null, input comId:" + comId + "comVersion: " + comVersion);
            }
            if (TextUtils.equals(comId, "map.android.baidu.mainmap")) {
                String mainComVersion = SysOSAPIv2.getInstance().getVersionName();
                // The requested version must equal the installed version name exactly; for
                // example, a request for 10.0 while 10.1 is installed throws.
                if (TextUtils.equals(comVersion, mainComVersion)) {
                    this.comEntity = platform.getMainComEntity();
                } else {
                    throw new ComUnknownException("com not found, input comId:" + comId + "comVersion: " + comVersion);
                }
            } else {
                ComProvider comInfoStore = platform.getComInfoStore();
                // The first entry whose version matches wins, and any later duplicates are
                // ignored.
                LinkedList<ComInfo> comInfos = comInfoStore.queryComs(comId);
                for (ComInfo tmpInfo: comInfos) {
                    if (TextUtils.equals(tmpInfo.version, comVersion)) {
                        this.comInfo = tmpInfo;
                        return;
                    }
                }
                throw new ComUnknownException("com not found, input comId:" + comId + "comVersion: " + comVersion);
            }
        }

        /**
         * The main map request is handled directly on the calling thread; other components go
         * through the sandbox runtime.
         */
        void execute(ComRequestTask request, ComRequestTask.RequestMethod method) {
            Logger.log(TAG, "ComRuntimeExecutor execute", String.valueOf(comEntity), String.valueOf(comInfo));
            if (comEntity != null) {
                    request.handle(comEntity, method);
            } else {
                runComRequest(comInfo, request, method);
            }
        }

        private void runComRequest(ComInfo comInfo, final ComRequestTask request, final ComRequestTask.RequestMethod method) {
            Logger.log(TAG, "runComRequest", comInfo.id,comInfo.version, method.toString());
            // callRuntime receives an action that handles the request with the runtime's own
            // token, and a callback that only logs on success.
            platform.getSandboxManager().callRuntime(comInfo, new RuntimeEngine.RuntimeAction() {
                @Override
                public void call(ComInfo compInfo, ComTokenHolder compToken) {
                    Logger.log(TAG, "ComRuntimeEngine onPerform");
                    request.handle(compToken, method);
                }
            }, new RuntimeEngine.RuntimeCallback() {
                @Override
                public void onSuccess(ComInfo compInfo) {
                    Logger.log(TAG, "runComRequest onFinish");
                }

                @Override
                public void onFailure(ComInfo compInfo) {
                    Logger.log(TAG, "runComRequest onFailed");
                    // Only DISPATCH failures move the app to the map frame page; other methods
                    // just log.
                    if (ComRequestTask.RequestMethod.DISPATCH.equals(method)) {
                        TaskManagerFactory.getTaskManager().navigateTo(AppContext.getContext(), MapFramePage.class.getName());
                    }
                }

            });
        }
    }
}
