/*
 * Keeps one ComRuntime per ComInfo and drives those runtimes for callers. prepare and callRuntime
 * queue work on a serial executor under a key made from the ComInfo hash. That work advances the
 * runtime's status and reports the result through RuntimeCallback; callRuntime also hands the
 * entity to a RuntimeAction on the main thread. The getters read status, entity or sandbox
 * straight away, and return null for entity or sandbox unless the runtime is RUNNING. The public
 * methods lock the engine to guard the runtimes map, and the queued work runs without that lock.
 */
package com.baidu.mapframework.component2.comcore.runtime;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComRuntimeManager;
import com.baidu.mapframework.component2.comcore.runtime.exception.ZipBrokenException;
import com.baidu.mapframework.component2.comcore.runtime.exception.CreateFailedException;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.request.ComTokenHolder;
import com.baidu.mapframework.component2.support.ExpReporter;
import com.baidu.mapframework.component2.support.SerialTaskExecutor;
import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.platform.comapi.util.Logger;

import java.util.HashMap;

public class RuntimeEngine {

    private static final String TAG = RuntimeEngine.class.getName();

    /**
     * Shared by all engines. Actions and their success callbacks in callRuntime are posted here.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each task is enqueued under String.valueOf(comInfo.hashCode()).
     */
    private final SerialTaskExecutor threadTasks = new SerialTaskExecutor(RuntimeEngine.class.getName());
    /**
     * Lookup relies on ComInfo equals and hashCode. Entries are added on first use and never
     * removed in this class.
     */
    private final HashMap<ComInfo, ComRuntime> runtimes = new HashMap<>();

    public synchronized void prepare(final ComInfo comInfo,
                                   final ComRuntime.RuntimeStatus status,
                                   final RuntimeCallback callback) {
        Logger.debug(TAG, "prepare " + comInfo);

        doThreadTask(comInfo, new RuntimeTask() {

            @Override
            public void execute(ComRuntime runtime) throws Exception {
                // PREPARED only prepares, and RUNNING prepares and then runs. Any other value,
                // VOID or null, does nothing yet still reports success.
                if (status == ComRuntime.RuntimeStatus.PREPARED) {
                    runtime.prepare();
                } else if (status == ComRuntime.RuntimeStatus.RUNNING) {
                    runtime.prepare();
                    runtime.run();
                }

                // onSuccess is called on the executor thread, unlike callRuntime, which posts it
                // to the main thread.
                if (callback != null) callback.onSuccess(comInfo);
            }
        }, callback);
    }

    public synchronized void callRuntime(final ComInfo comInfo,
                                          final RuntimeAction action,
                                          final RuntimeCallback callback) {
        Logger.debug(TAG, "callRuntime " + comInfo);

        doThreadTask(comInfo, new RuntimeTask() {
            @Override
            public void execute(ComRuntime runtime) throws Exception {
                // falls through so the runtime is brought up to RUNNING step by step
                switch (runtime.status) {
                    // From VOID, prepare makes the runtime PREPARED and run makes it RUNNING
                    // before the entity is handed out. If a step throws, the later cases are
                    // skipped and doThreadTask reports the failure.
                    case VOID:
                        runtime.prepare();
                    case PREPARED:
                        runtime.run();
                    case RUNNING:
                        final ComTokenHolder entity = runtime.entity;

                        if (entity != null) {
                            // The action and onSuccess run on the main thread after this task has
                            // finished. An exception thrown by the action is therefore not routed
                            // to handleRuntimeException.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    action.call(comInfo, entity);
                                    if (callback != null) callback.onSuccess(comInfo);
                                }
                            });
                        } else {
                            ExpReporter.reportExpPoint(
                                    "RuntimeEngine", "callRuntime entity not found " + comInfo);
                            // With no entity, the action is never called, and failure is reported
                            // on the executor thread.
                            if (callback != null) callback.onFailure(comInfo);
                        }
                        break;
                }
            }
        }, callback);
    }

    public synchronized ComRuntime.RuntimeStatus getRuntimeStatus(ComInfo comInfo) {
        // For a ComInfo not seen before, this creates and stores a VOID runtime, so the first call
        // returns VOID.
        return getOrCreateRuntime(comInfo).status;
    }

    public synchronized ComTokenHolder getRuntimeEntity(ComInfo comInfo) {
        Logger.debug(TAG, "getRuntimeEntity " + comInfo);

        ComRuntime runtime = getOrCreateRuntime(comInfo);
        // The entity is only exposed once the runtime is RUNNING. A queued prepare that has not
        // run yet still yields null here.
        if (runtime.status == ComRuntime.RuntimeStatus.RUNNING) {
            return runtime.entity;
        } else {
            return null;
        }
    }

    public synchronized SandboxActivity getRuntimeSandbox(ComInfo comInfo) {
        Logger.debug(TAG, "getRuntimeSandbox " + comInfo);

        ComRuntime runtime = getOrCreateRuntime(comInfo);
        // The sandbox is returned only when RUNNING, and it can still be null if its creation
        // failed.
        if (runtime.status == ComRuntime.RuntimeStatus.RUNNING) {
            return runtime.sandbox;
        } else {
            return null;
        }
    }

    /**
     * Called only from synchronized methods, so the map lookup happens under the engine lock. The
     * runtime captured here is read and changed later on the executor thread, without that lock.
     */
    private void doThreadTask(final ComInfo comInfo,
                                           final RuntimeTask task,
                                           final RuntimeCallback callback) {

        final ComRuntime runtime = getOrCreateRuntime(comInfo);
        threadTasks.enqueue(String.valueOf(comInfo.hashCode()), new Runnable() {
            @Override
            public void run() {
                try {
                    task.execute(runtime);
                } catch (Exception e) {
                    Logger.error(TAG, "doThreadTask", e);
                    // Every exception from a task, checked or not, ends here, so the callback's
                    // onFailure is reached for each failed task.
                    handleRuntimeException(comInfo, e, callback);
                }
            }
        });
    }

    private void handleRuntimeException(final ComInfo comInfo,
                                                        final Exception e,
                                                        final RuntimeCallback callback) {
        Logger.debug(TAG, "handleRuntimeException ", e);

        // For a broken zip, the reset is registered as a platform callback that clears this
        // component's stored info by id.
        if (e instanceof ZipBrokenException) {
            ComInitiator.getInstance().addCallback(new ComInitiator.PlatformCallback() {
                @Override
                public void onPlatformReady(ComRuntimeManager runtimeManager) {
                    runtimeManager.getComInfoStore().resetCom(comInfo.id);
                }
            });
            ExpReporter.ComLaunchReporter.reportComLaunchStep(
                    "com_zip_broken " + e.getMessage(), comInfo.id, comInfo.version);
        } else if (e instanceof CreateFailedException) {
            ExpReporter.ComLaunchReporter.reportComLaunchStep(
                    "runtime_create_failed " + e.getMessage(), comInfo.id, comInfo.version);
        } else {
            ErrorLogger.log(e);
            ExpReporter.ComLaunchReporter.reportComLaunchStep(
                    "unknown_exception " + e.getMessage(), comInfo.id, comInfo.version);
            Logger.error(TAG, "RuntimeEngine unknown exception", e);
        }

        // onFailure runs on the executor thread after the failure has been reported.
        if (callback != null) callback.onFailure(comInfo);
    }

    /**
     * Not synchronized itself. It depends on every caller already holding the engine lock.
     */
    private ComRuntime getOrCreateRuntime(ComInfo comInfo) {
        ComRuntime runtime = runtimes.get(comInfo);
        if (runtime == null) {
            runtime = new ComRuntime(comInfo);
            runtimes.put(comInfo, runtime);
        }
        return runtime;
    }

    /**
     * Either method may be left unused by passing a null callback. Each call site checks for null
     * first.
     */
    public interface RuntimeCallback {
        void onSuccess(ComInfo comInfo);
        void onFailure(ComInfo comInfo);
    }

    /**
     * Invoked on the main thread with the running component's entity.
     */
    public interface RuntimeAction {
        void call(ComInfo comInfo, ComTokenHolder entity);
    }

    /**
     * One unit of queued work. Anything it throws is handled by doThreadTask.
     */
    private interface RuntimeTask {
        void execute(ComRuntime runtime) throws Exception;
    }

}
