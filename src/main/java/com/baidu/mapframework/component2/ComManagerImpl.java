/*
 * Implements IComponentManager by forwarding to the ComRuntimeManager that ComInitiator publishes,
 * wrapping each ComRequest in an ObjectComRequest. request and createComponentEntity go through
 * ComInitiator callbacks, so they can be called before the platform is ready. dispatch, invoke and
 * the query methods check isReady first and return false or null instead of waiting. Cloud-switch
 * and content queries resolve the given id with queryCom and then ask CloudControlConfig with the
 * resolved ComInfo.id, and the remaining deprecated methods only report that they were called.
 */
package com.baidu.mapframework.component2;

import android.text.TextUtils;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.loader.ComModelListener;
import com.baidu.mapframework.component.comcore.manager.IComponentManager;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.uninstall.UninstallCallback;
import com.baidu.mapframework.component2.comcore.runtime.ComRuntime;
import com.baidu.mapframework.component2.comcore.runtime.RuntimeEngine;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.request.ObjectComRequest;
import com.baidu.mapframework.component2.request.model.ComStatus2;
import com.baidu.mapframework.component2.request.model.ComStatusListener;
import com.baidu.mapframework.component2.support.ExpReporter;
import com.baidu.platform.comapi.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* Com interface
*/
public class ComManagerImpl implements IComponentManager {
    private static final String TAG = ComManagerImpl.class.getName();

    public ComManagerImpl() {
        super();
    }

    @Override
    public Session request(final ComRequest request,
                           final ComResponseHandler<?> responseHandler) throws ComException {
        Logger.log(TAG, "request");

        ComInitiator initiator = ComInitiator.getInstance();
        // Queued until the platform exists, or run immediately on this thread when it already
        // does, so an early request is not dropped.
        initiator.addCallback(new ComInitiator.PlatformCallback() {
            @Override
            public void onPlatformReady(ComRuntimeManager platform) {
                platform.request(new ObjectComRequest(request, responseHandler), null);

            }
        });

        // No Session is produced, so callers always get null back.
        return null;
    }

    @Override
    public boolean dispatch(ComRequest request) throws ComException {
        Logger.log(TAG, "dispatch");

        boolean success = false;
        // Unlike request, a dispatch made before the platform is ready is discarded and false is
        // returned; true only means the request was handed to the platform.
        if (ComInitiator.getInstance().isReady()) {
            ComRuntimeManager platform = ComInitiator.getInstance().getPlatform();
            platform.dispatch(new ObjectComRequest(request), null);
            success = true;
        }
        return success;
    }

    @Override
    public Object invoke(ComRequest request) throws ComException {
        Logger.log(TAG, "invoke");

        Object obj = null;
        // Null here also stands for a platform that is not ready yet, so callers cannot tell that
        // apart from a null result.
        if (ComInitiator.getInstance().isReady()) {
            ComRuntimeManager platform = ComInitiator.getInstance().getPlatform();
            obj = platform.invoke(new ObjectComRequest(request));
        }
        return obj;
    }

    @Override
    public boolean queryComponentCloudSwitch(String comId) {
        Logger.log(TAG, "queryComponentCloudSwitch " + comId);

        ComInitiator initiator = ComInitiator.getInstance();

        // An empty or null id, or a platform that is not ready yet, reads as switched off.
        if (TextUtils.isEmpty(comId) || !initiator.isReady()) {
            return false;
        }

        // queryCom maps the caller's id to a registered component; an unknown id also reads as
        // off.
        ComInfo comInfo = initiator.getPlatform().queryCom(comId);
        if (comInfo == null) {
            return false;
        }
        // The lookup uses the resolved ComInfo.id, not the raw argument.
        return initiator.getCloudControl().isSwitchOn(comInfo.id);
    }

    @Override
    public Map<String, Boolean> queryComponentsCloudSwitch(List<String> comIds) {
        Logger.log(TAG, "queryComponentsCloudSwitch " + comIds);

        // Each id becomes a key holding its own lookup result; duplicate ids collapse to one
        // entry, and comIds itself must not be null.
        HashMap<String, Boolean> result = new HashMap<>();

        for (String comToken : comIds) {
            result.put(comToken, queryComponentCloudSwitch(comToken));
        }

        return result;
    }

    @Override
    public String getComponentCloudControlContent(String comId) {
        Logger.log(TAG, "getComponentCloudControlContent " + comId);

        ComInitiator initiator = ComInitiator.getInstance();

        // Same guards as queryComponentCloudSwitch, but here a failure is reported as null
        // content.
        if (TextUtils.isEmpty(comId) || !initiator.isReady()) {
            Logger.log(TAG, "getComponentCloudControlContent error " + comId);
            return null;
        }

        ComInfo cominfo = initiator.getPlatform().queryCom(comId);
        if (cominfo == null) {
            return null;
        }
        return initiator.getCloudControl().getContent(cominfo.id);
    }

    @Override
    public String getComponentVersion(String comToken) {
        Logger.log(TAG, "getComponentVersion " + comToken);

        ComInitiator initiator = ComInitiator.getInstance();
        if (TextUtils.isEmpty(comToken) || !initiator.isReady()) {
            return null;
        }

        ComInfo info = null;
        // An argument containing an underscore is looked up as a token, and any other argument as
        // a component id.
        if (comToken.contains("_")) {
            info = initiator.getPlatform().queryComByToken(comToken);
        } else {
            info = initiator.getPlatform().queryCom(comToken);
        }

        if (info != null) {
            return info.version;
        }
        return null;
    }

    @Override
    @Deprecated
    public ComStatus2 createComponentEntity(final String comId, final ComStatusListener callback)
            throws ComException {
        // Fast path: with the platform ready, an unknown id returns NO_EXISTS and a component
        // whose runtime is already RUNNING returns SUCCESS, without calling the listener.
        if (ComInitiator.getInstance().isReady()) {
            ComRuntimeManager platform = ComInitiator.getInstance().getPlatform();
            ComInfo comInfo = platform.queryCom(comId);
            if (comInfo == null){
                return ComStatus2.NO_EXISTS;
            }
            ComRuntime.RuntimeStatus status = platform.getSandboxManager().getRuntimeStatus(comInfo);
            if (status == ComRuntime.RuntimeStatus.RUNNING) {
                return ComStatus2.SUCCESS;
            }
        }

        // Otherwise preparation is registered as a callback: if the platform is ready it starts
        // before this method returns, and if not it starts on the main thread once the platform is
        // published.
        ComInitiator.getInstance().addCallback(new ComInitiator.PlatformCallback() {
            @Override
            public void onPlatformReady(final ComRuntimeManager platform) {
                ComInfo comInfo = platform.queryCom(comId);
                // An id that is still unknown when the platform is ready is skipped silently, so
                // the listener is never called in that case.
                if (comInfo != null) {
                    // Asks the runtime engine to bring the component to RUNNING and forwards
                    // success or failure to the optional listener.
                    platform.getSandboxManager().prepare(comInfo,
                            ComRuntime.RuntimeStatus.RUNNING, new RuntimeEngine.RuntimeCallback() {
                                @Override
                                public void onSuccess(ComInfo info) {
                                    if (callback != null) {
                                        callback.onStatusChanged(ComStatus2.SUCCESS);
                                    }
                                }

                                @Override
                                public void onFailure(ComInfo info) {
                                    if (callback != null) {
                                        callback.onStatusChanged(ComStatus2.ERROR);
                                    }
                                }
                            });
                }
            }
        });
        // CREATING only means preparation was requested; the final state arrives through the
        // listener.
        return ComStatus2.CREATING;
    }

    @Override
    @Deprecated
    public ComModel queryComponent(String comId) throws ComException {
        // Every method from here on is a deprecated stub: it reports the call, logs a fresh
        // Throwable so the caller's stack trace is recorded, and does no work.
        ExpReporter.reportExpPoint("ComInterface queryComponent",
                "use Deprecated method ");
        ErrorLogger.log(new Throwable());
        // Callers always receive null from this stub.
        return null;
    }

    @Override
    @Deprecated
    public List<ComModel> getAllLocalComponents() {
        ExpReporter.reportExpPoint("ComInterface getAllLocalComponents",
                "use Deprecated method");
        ErrorLogger.log(new Throwable());
        // Null again, not an empty list.
        return null;
    }

    @Override
    @Deprecated
    public void uninstallComponent(String comId, UninstallCallback callback) {
        // Nothing is uninstalled and the callback is never invoked.
        ExpReporter.reportExpPoint("ComInterface uninstallComponent","use Deprecated method");
        ErrorLogger.log(new Throwable());
    }

    @Override
    @Deprecated
    public void installComponent(String comId, String downloadUrl, String downloadMd5, String version,
            UpdateListener listener) {
        // The listener is never called, and no download or install happens.
        ExpReporter.reportExpPoint("ComInterface installComponent", "use Deprecated method");
        ErrorLogger.log(new Throwable());
    }

    @Override
    @Deprecated
    public void updateComponent(String comId, String downloadUrl, String downloadMd5, String version,
            UpdateListener listener) {
        // No update happens and the listener receives nothing.
        ExpReporter.reportExpPoint("ComInterface updateComponent","use Deprecated method");
        ErrorLogger.log(new Throwable());
    }

    @Override
    @Deprecated
    public List<String> queryComponentIds(String category) throws ComException {
        ExpReporter.reportExpPoint("ComInterface queryComponentIds","use Deprecated method");
        ErrorLogger.log(new Throwable());
        // Returns null rather than an empty list of ids.
        return null;
    }

    @Override
    @Deprecated
    public boolean queryComponentEntity(String category) throws ComException {
        ExpReporter.reportExpPoint("ComInterface queryComponentEntity","use Deprecated method");
        ErrorLogger.log(new Throwable());
        // Reports false for every category.
        return false;
    }

    @Override
    @Deprecated
    public boolean releaseComponentEntity(String category) {
        ExpReporter.reportExpPoint("ComInterface releaseComponentEntity","use Deprecated method");
        ErrorLogger.log(new Throwable());
        return false;
    }

    @Override
    @Deprecated
    public boolean cancelRequest(Session session) {
        ExpReporter.reportExpPoint("ComInterface cancelRequest","use Deprecated method");
        ErrorLogger.log(new Throwable());
        // request always returns a null session, so there is nothing to cancel and false is
        // returned.
        return false;
    }

    @Override
    @Deprecated
    public void downloadComponent(String comId, String downloadUrl, String downloadMd5, String version,
            UpdateListener listener) {
        ExpReporter.reportExpPoint("ComInterface downloadComponent","use Deprecated method");
        // The download is neither started nor reported to the listener.
        ErrorLogger.log(new Throwable());
    }

    @Override
    @Deprecated
    public void updateComponentWithPatch(String comId, String version, String patchUrl, String updateMd5Hex,
            String oldMd5Hex, String patchMd5Hex, UpdateListener listener) {
        ExpReporter.reportExpPoint("ComInterface updateComponentWithPatch","use Deprecated method");
        // None of the patch or MD5 arguments are read.
        ErrorLogger.log(new Throwable());
    }

    @Override
    @Deprecated
    public void installComponent(String componentPath, ComModelListener callback) {
        ExpReporter.reportExpPoint("ComInterface installComponent","use Deprecated method");
        // The path is ignored and the ComModelListener is never called.
        ErrorLogger.log(new Throwable());
    }

    @Override
    @Deprecated
    public void asyncDownloadNewComponents(UpdateListener listener) {
        ExpReporter.reportExpPoint("ComInterface asyncDownloadNewComponents","use Deprecated method");
        // No download is started and the listener never hears back.
        ErrorLogger.log(new Throwable());
    }
}
