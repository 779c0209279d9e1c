/*
 * Covers the component platform: ComInitiator startup and dispatch of request tasks to component
 * entities, ComponentManager invoke and cloud-switch configuration, install-failure reporting from
 * ComAsyncLauncher, proxy-file rewriting in AssetProxyFiles, and failure isolation in
 * SerialTaskExecutor. The first test sets AppContext and gives SandboxProvider an origin activity
 * before init. It then waits on the main looper for the platform-ready callback before querying
 * anything. Results are collected in one-element arrays, filled by the callbacks or the Task stub,
 * which the test polls with idleUntil or reads right after dispatch.
 */
package com.baidu.mapframework.component2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.mapframework.common.config.ConfigCenter;
import com.baidu.mapframework.component.comcore.impl.install.ComAsyncLauncher;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxCallback;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.runtime.ComRuntime;
import com.baidu.mapframework.component2.comcore.runtime.RuntimeEngine;
import com.baidu.mapframework.component2.request.ComRequestTask;
import com.baidu.mapframework.component2.request.ComTokenHolder;
import com.baidu.mapframework.component2.standin.PluginComEntity;
import com.baidu.mapframework.component2.support.AssetProxyFiles;
import com.baidu.mapframework.component2.support.SerialTaskExecutor;
import com.baidu.platform.comapi.AppContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ComPlatformTest {

    /**
     * Loops until box[0] is set or about 30 s pass. Idling the looper runs callbacks posted to the
     * main thread, and the sleep gives background threads time to post them.
     */
    private static void idleUntil(Object[] box) throws InterruptedException {
        for (int i = 0; i < 3000 && box[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Stub request task. category selects the component it is dispatched to, and handle stores the
     * holder it receives so the test can check which entity handled it. Returning null is the
     * task's whole result.
     */
    private static class Task implements ComRequestTask {
        final String category;
        final Object[] entity = new Object[1];

        Task(String category) {
            this.category = category;
        }

        @Override
        public String getCategory() {
            return category;
        }

        @Override
        public Object handle(ComTokenHolder holder, RequestMethod method) {
            entity[0] = holder;
            return null;
        }
    }

    @Test
    public void builtInComponentsStartAndRequestsReachTheirEntity() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SandboxProvider.getInstance().setOriginActivity(
                Robolectric.buildActivity(FragmentActivity.class).setup().get());
        final Object[] ready = new Object[1];
        ComInitiator.getInstance().init();
        // The callback is registered after init, so the test relies on a late registration still
        // being told that the platform is ready.
        ComInitiator.getInstance().addCallback(new ComInitiator.PlatformCallback() {
            @Override
            public void onPlatformReady(ComRuntimeManager platform) {
                ready[0] = platform;
            }
        });
        idleUntil(ready);
        ComRuntimeManager platform = (ComRuntimeManager) ready[0];
        ComInfo scenery = platform.queryCom("scenery");
        assertEquals("1.0.0", scenery.version);

        Task mainmap = new Task("mainmap");
        // With a null callback, the mainmap dispatch is checked right after the call with no
        // idling, so the main entity must have handled the task synchronously.
        platform.dispatch(mainmap, null);
        assertSame(platform.getMainComEntity(), mainmap.entity[0]);

        Task task = new Task("scenery");
        final Object[] done = new Object[1];
        // The scenery dispatch completes asynchronously. Once idleUntil sees the callback, the
        // runtime must be RUNNING, a sandbox must exist, and a plugin entity must have handled the
        // task.
        platform.dispatch(task, new RuntimeEngine.RuntimeCallback() {
            @Override
            public void onSuccess(ComInfo comInfo) {
                done[0] = comInfo;
            }

            @Override
            public void onFailure(ComInfo comInfo) {
                done[0] = "failed";
            }
        });
        idleUntil(done);
        assertSame(scenery, done[0]);
        assertTrue(task.entity[0] instanceof PluginComEntity);
        assertEquals(ComRuntime.RuntimeStatus.RUNNING, platform.getSandboxManager().getRuntimeStatus(scenery));
        assertNotNull(platform.queryComSandbox(scenery));

        ComRequest invoke = new DefaultComRequestFactory().newComRequest("scenery", "INVOKE");
        // Invoking the running scenery component returns FALSE, while movie, which was never
        // started, returns null. The null result is what marks a component that is not running.
        assertEquals(Boolean.FALSE, ComponentManager.getComponentManager().invoke(invoke));
        ComRequest notRunning = new DefaultComRequestFactory().newComRequest("movie", "INVOKE");
        assertNull(ComponentManager.getComponentManager().invoke(notRunning));

        Task unknown = new Task("nosuchcom");
        final Object[] failed = new Object[1];
        // An unknown category fails synchronously: failed[0] is read without idling, and the
        // task's handle is never called.
        platform.dispatch(unknown, new RuntimeEngine.RuntimeCallback() {
            @Override
            public void onSuccess(ComInfo comInfo) {
            }

            @Override
            public void onFailure(ComInfo comInfo) {
                failed[0] = "failed";
            }
        });
        assertEquals("failed", failed[0]);
        assertNull(unknown.entity[0]);

        assertTrue(ComponentManager.getComponentManager().queryComponentCloudSwitch("scenery"));
        // The pushed config switches off the subcategory matching scenery's update key with enable
        // 0, even though its category has enable 1. getComponentCloudControlContent then returns
        // that raw subcategory array as text.
        ConfigCenter.getInstance().onConfigArrived("components", new JSONObject(
                "{\"config\":[{\"category\":\"life\",\"enable\":1,\"subcategory\":["
                        + "{\"updateKey\":\"map.android.baidu.scenery\",\"enable\":0}]}]}"));
        assertFalse(ComponentManager.getComponentManager().queryComponentCloudSwitch("scenery"));
        assertEquals("[{\"updateKey\":\"map.android.baidu.scenery\",\"enable\":0}]",
                ComponentManager.getComponentManager().getComponentCloudControlContent("scenery"));
        // The version lookup takes the full update key, not the short id, and an unknown key gives
        // null.
        assertEquals("1.0.0", ComponentManager.getComponentManager().getComponentVersion("map.android.baidu.scenery"));
        assertNull(ComponentManager.getComponentManager().getComponentVersion("nosuchcom"));
    }

    @Test
    public void aLaunchWhoseComFailsToInstallIsToldOfTheFailure() throws Exception {
        // The zipped file path names a file that does not exist, so installing must fail. The
        // latch accepts onSandboxFailed from any thread and waits up to 10 s.
        ComModel model = new ComModel();
        model.id = "scenery";
        model.md5 = "0123456789abcdef0123456789abcdef";
        model.zippedFilePath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.zip").getPath();
        final CountDownLatch failed = new CountDownLatch(1);
        new ComAsyncLauncher(SandboxProvider.getInstance()).asyncLaunch(model, new SandboxCallback() {
            @Override
            public void onSandboxReady(ComModel comModel) {
            }

            @Override
            public void onSandboxFailed(ComModel comModel) {
                failed.countDown();
            }
        });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aStaleProxyCopyIsRewrittenWithTheWholeAsset() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // "stale" is written at the proxy path first, so createProxyFile has to replace an
        // existing file. Comparing against the whole asset catches both a skipped rewrite and a
        // partial one.
        String path = "coms/map.android.baidu.hotel_1.0.0.zip";
        File proxy = new File(AssetProxyFiles.getProxyDir() + path);
        proxy.getParentFile().mkdirs();
        Files.write(proxy.toPath(), "stale".getBytes("UTF-8"));

        AssetProxyFiles.createProxyFile(path);
        assertArrayEquals(AssetProxyFiles.readAsset(path), Files.readAllBytes(proxy.toPath()));
    }

    @Test
    public void aTaskQueuedAfterAFailingOneOfItsTypeStillRuns() throws Exception {
        // Both tasks share the type "scenery". The first one throws, and the second must still run
        // within 10 s, so one exception must not stall that type's queue.
        SerialTaskExecutor tasks = new SerialTaskExecutor("ComPlatformTest");
        final CountDownLatch ran = new CountDownLatch(1);
        tasks.enqueue("scenery", new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("task failed");
            }
        });
        tasks.enqueue("scenery", new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        assertTrue(ran.await(10, TimeUnit.SECONDS));
    }
}
