/*
 * Tests the module update path at three levels. Engine messages dispatched through MessageProxy
 * must reach OnlineUpdater callbacks. A check against the local MapServer must find a newer place
 * template, download it with its checksum, and install it into ModuleManager's chosen path.
 * verifyModule must accept a template only when config.txt parses and the listed MD5 matches.
 * Callbacks run on the main looper, so the tests idle it, or poll it through await, before reading
 * what was heard.
 */
package com.baidu.platform.comapi.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Md5Utils;
import com.baidu.platform.comjni.engine.MessageProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class ModuleUpdateTest {

    /** Engine messages 2012/2013 reach the update callbacks through MessageProxy and UpdateHandler. */
    @Test
    public void engineMessagesReachUpdateCallbacks() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        final List<Object> heard = new ArrayList<Object>();
        OnlineUpdater.UpdateCallback callback = new OnlineUpdater.UpdateCallback() {
            @Override
            public void onCheckResult(UpdateItem[] items) {
                heard.add(items.length);
            }

            @Override
            public void onInstallResult(boolean success) {
                heard.add(success);
            }
        };
        OnlineUpdater.getInstance().addCallback(callback);
        // Message 2012 with argument 1 calls onCheckResult with an empty array, which is heard as
        // 0.
        MessageProxy.dispatchMessage(2012, 1, 0, null);
        // For message 2013, argument 0 reports a successful install and argument 1 a failed one.
        MessageProxy.dispatchMessage(2013, 0, 0, null);
        MessageProxy.dispatchMessage(2013, 1, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy, another 2013 message reaches no callback, so only three entries are
        // heard.
        OnlineUpdater.destroy();
        MessageProxy.dispatchMessage(2013, 0, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0, true, false]", heard.toString());
    }

    /** A check finds the server's newer template, whose download passes its checksum and installs. */
    @Test
    public void newerTemplateIsFoundDownloadedAndInstalled() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        final List<Object> heard = new ArrayList<Object>();
        OnlineUpdater updater = OnlineUpdater.getInstance();
        updater.addCallback(new OnlineUpdater.UpdateCallback() {
            @Override
            public void onCheckResult(UpdateItem[] items) {
                heard.add(items[0]);
            }

            @Override
            public void onInstallResult(boolean success) {
                heard.add(success);
            }
        });
        try {
            // The request reports 1.0.0, older than the server's 1.0.1, so the item comes back
            // with status 1.
            assertTrue(updater.sendRequest(new OnlineUpdater.UpdateRequest(ModuleType.PLACE, "1.0.0")));
            UpdateItem item = (UpdateItem) await(heard);
            assertEquals(1, item.status);
            assertEquals("1.0.1", item.packageInfo.version);

            File dir = RuntimeEnvironment.getApplication().getCacheDir();
            // The download to the cache directory is checked against the item's checksum, and
            // success comes back as onInstallResult(true).
            updater.download(dir.getPath(), item.packageInfo.url, item.checksum);
            assertEquals(true, await(heard));
            ModuleManager manager = ModuleManager.getInstance();
            // The path type is saved before extraction, so extractModule, verifyModule and
            // readVersion all use the PATHA directory.
            manager.savePathType(ModuleType.PLACE, PathType.PATHA);
            // The download leaves place.zip in the cache directory.
            manager.extractModule(ModuleType.PLACE, new ZipFile(new File(dir, "place.zip")));
            assertTrue(manager.verifyModule(ModuleType.PLACE));
            assertEquals("1.0.1", manager.readVersion(ModuleType.PLACE));

            updater.sendRequest(new OnlineUpdater.UpdateRequest(ModuleType.PLACE, "1.0.1"));
            // Reporting the current version 1.0.1 gives status 0.
            assertEquals(0, ((UpdateItem) await(heard)).status);
            assertEquals(0, UpdateItem.parseAll("not json").length);
        } finally {
            OnlineUpdater.destroy();
            MapServer.stop();
        }
    }

    /**
     * Polls for up to about 30 seconds and then takes the oldest entry. If nothing arrived,
     * remove(0) throws IndexOutOfBoundsException and the test fails.
     */
    private static Object await(List<Object> heard) throws InterruptedException {
        for (int i = 0; i < 3000 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return heard.remove(0);
    }

    /** A cached template passes only when config.txt parses and every listed file has its MD5. */
    @Test
    public void verifyModuleChecksConfigAndMd5() throws IOException {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        ModuleManager manager = ModuleManager.getInstance();
        manager.savePathType(ModuleType.PLACE, PathType.PATHA);
        // The template files sit under assets/place in the PATHA directory.
        File dir = new File(manager.getPathTypeDir(PathType.PATHA), "assets/place");
        dir.mkdirs();
        File page = new File(dir, "index.html");
        write(page, "<p>place</p>");
        File config = new File(dir, "config.txt");

        // A config.txt that is not valid JSON fails verification.
        write(config, "{broken");
        assertFalse(manager.verifyModule(ModuleType.PLACE));

        write(config, configFor("index.html", Md5Utils.getFileMd5(page)));
        assertTrue(manager.verifyModule(ModuleType.PLACE));

        // A well-formed 32-hex-digit MD5 that does not match the file also fails.
        write(config, configFor("index.html", "0123456789abcdef0123456789abcdef"));
        assertFalse(manager.verifyModule(ModuleType.PLACE));
    }

    /**
     * config.txt is a JSON object that maps each file name to its MD5.
     */
    private static String configFor(String file, String md5) {
        return "{\"" + file + "\":\"" + md5 + "\"}";
    }

    private static void write(File f, String text) throws IOException {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }
}
