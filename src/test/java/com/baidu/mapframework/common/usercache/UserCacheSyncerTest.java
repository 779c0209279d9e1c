/*
 * Checks that UserCacheSyncer keeps saved pairs in the local user table until a sync reaches the
 * collector, and that the accepted rows are then removed. In the first phase SearchEngine is
 * pointed at an unreachable loopback port, so nothing can be accepted. Only after MapServer starts
 * does sync empty the table.
 */
package com.baidu.mapframework.common.usercache;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.newsearch.SearchEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class UserCacheSyncerTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /**
     * Opens a fresh helper on each call and closes the database in finally, so counting never
     * keeps a handle open across the syncer's writes.
     */
    private static long rows() {
        SQLiteDatabase db = new UserCacheDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try {
            return DatabaseUtils.queryNumEntries(db, UserCacheDbHelper.Tables.TABLE_USER);
        } finally {
            db.close();
        }
    }

    /**
     * Polls for up to about 30 s until the count matches. It then waits another 100 ms and checks
     * again, so a count that only passes through the expected value still fails.
     */
    private static void awaitRows(long expected) throws InterruptedException {
        for (int i = 0; i < 3000 && rows() != expected; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        assertEquals(expected, rows());
    }

    @Test
    public void rowsStayUntilTheCollectorAcceptsThem() throws Exception {
        // No server: saved rows stay for a later sync; a pair without a value is not stored.
        System.setProperty(SearchEngine.HOST_PROPERTY, "127.0.0.1:1");
        UserCacheSyncer syncer = new UserCacheSyncer();
        syncer.save(Arrays.asList(Pair.create("com_a", "1.0"), Pair.create("com_b", "2.0"),
                Pair.<String, String>create("com_c", null)));
        // Three pairs were saved but only two rows are expected, because the pair with a null
        // value is not stored.
        awaitRows(2);

        MapServer.start();
        syncer.sync();
        awaitRows(0);
    }
}
