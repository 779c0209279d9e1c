/*
 * Checks that the operate configuration rejects a cached frame whose Result reports an error, then
 * fetches city 131's ads from MapServer and rewrites the cache. setUp points AppContext at the
 * Robolectric application before starting MapServer, and tearDown stops the server after each
 * test. The test writes a hand-built error frame to the cache file and loads it. It then requests
 * a fresh load, idling the main looper until the panel slot fills, and waits for the cache file to
 * grow past the error frame's size.
 */
package com.baidu.baidumaps.promote.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.platform.comapi.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class OperateConfigTest {

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
    }

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /** A frame whose Result reports an error: [length][RepHead][Result]. */
    private static byte[] errorFrame() throws Exception {
        // The Result is serialized first because its byte length goes into the head's MessageHead
        // entry, which names it at offset 0.
        byte[] result = new Result().setType(0).setError(3).toByteArray();
        byte[] head = new RepHead().addMessageHead(new RepHead.MessageHead().setName("Result").setOffset(0)
                .setLength(result.length)).toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ByteBuffer writes big-endian by default, so the frame starts with a four-byte head
        // length; the Result's own length is carried only inside the head.
        out.write(ByteBuffer.allocate(4).putInt(head.length).array());
        out.write(head);
        out.write(result);
        return out.toByteArray();
    }

    @Test
    public void signedAdsRequestFillsTheSlotsAndReplacesARejectedCache() throws Exception {
        File cache = new File(OperateBitmapLoader.getDataFile());
        // The parent folder may not exist in a fresh Robolectric sandbox, so it is created before
        // the write.
        cache.getParentFile().mkdirs();
        IOUitls.writeToFile(cache.getAbsolutePath(), errorFrame());
        OperateConfig.getInstance().loadIfNeeded();
        // A cache holding only an error frame must leave the myloc_panel slot empty.
        assertNull(OperateConfig.getInstance().getItems("myloc_panel"));

        OperateConfig.getInstance().load(131);
        // Polls up to 3000 times with 10 ms sleeps (about 30 s), idling the main looper on each
        // pass so posted callbacks run while the load answers.
        for (int i = 0; i < 3000 && OperateConfig.getInstance().getItems("myloc_panel") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        NotifyItem panel = OperateManager.getInstance().getMylocPanel();
        assertNotNull(panel);
        assertEquals("附近有新开的餐厅", panel.getContent());
        assertTrue(panel.getHasNew());
        assertEquals("长安街今晚施工", OperateManager.getInstance().getDaohangAd().getTitle());
        // Waits up to about 30 s for the file length to differ from the error frame's;
        // errorFrame() is rebuilt on each pass and gives the same bytes every time, so a longer
        // file means the fetched response replaced it.
        for (int i = 0; i < 3000 && cache.length() == errorFrame().length; i++) {
            Thread.sleep(10);
        }
        assertTrue(cache.length() > errorFrame().length);
    }
}
