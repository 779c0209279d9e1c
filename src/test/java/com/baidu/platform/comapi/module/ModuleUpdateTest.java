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
        MessageProxy.dispatchMessage(2012, 1, 0, null);
        MessageProxy.dispatchMessage(2013, 0, 0, null);
        MessageProxy.dispatchMessage(2013, 1, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        OnlineUpdater.destroy();
        MessageProxy.dispatchMessage(2013, 0, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0, true, false]", heard.toString());
    }

    @Test
    public void updateInfoParsesStatusPackageAndChecksum() {
        UpdateItem[] items = UpdateItem.parseAll(
                "[{\"status\":1,\"checksum\":\"abc\",\"package\":{\"url\":\"http://h/p.zip\",\"version\":\"1.2\"}}]");
        assertEquals(1, items[0].status);
        assertEquals("abc", items[0].checksum);
        assertEquals("http://h/p.zip", items[0].packageInfo.url);
        assertEquals("1.2", items[0].packageInfo.version);
        assertEquals(0, UpdateItem.parseAll("not json").length);
    }

    /** A cached template passes only when config.txt parses and every listed file has its MD5. */
    @Test
    public void verifyModuleChecksConfigAndMd5() throws IOException {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        ModuleManager manager = ModuleManager.getInstance();
        manager.savePathType(ModuleType.PLACE, PathType.PATHA);
        File dir = new File(manager.getPathTypeDir(PathType.PATHA), "assets/place");
        dir.mkdirs();
        File page = new File(dir, "index.html");
        write(page, "<p>place</p>");
        File config = new File(dir, "config.txt");

        write(config, "{broken");
        assertFalse(manager.verifyModule(ModuleType.PLACE));

        write(config, configFor("index.html", Md5Utils.getFileMd5(page)));
        assertTrue(manager.verifyModule(ModuleType.PLACE));

        write(config, configFor("index.html", "0123456789abcdef0123456789abcdef"));
        assertFalse(manager.verifyModule(ModuleType.PLACE));
    }

    private static String configFor(String file, String md5) {
        return "{\"" + file + "\":\"" + md5 + "\"}";
    }

    private static void write(File f, String text) throws IOException {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }
}
