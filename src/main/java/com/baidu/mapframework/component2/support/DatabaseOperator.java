/*
 * Serializes all access to one SQLite database on a single named worker thread. open and close
 * change a reference count on that thread, opening the writable database lazily and closing it
 * when the count returns to zero. query blocks the caller until its operation has run, while
 * execute runs operations asynchronously. Because every task runs on the same thread in submission
 * order, each operation sees the database as left by the tasks submitted before it.
 */
package com.baidu.mapframework.component2.support;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DatabaseOperator {

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("database_operator"));
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    /**
     * Read and written only on the executor thread, so it needs no locking; each open must be
     * matched by one close.
     */
    private int refCount = 0;

    public DatabaseOperator(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Asynchronous: the connection is opened later on the worker thread, and opening errors are
     * reported there instead of being thrown to the caller.
     */
    public void open() throws SQLiteException {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                refCount += 1;
                try {
                    if (database == null || !database.isOpen()) {
                        database = helper.getWritableDatabase();
                    }
                } catch (Exception e) {
                    ErrorLogger.report(e);
                }
            }
        });
    }


    public void close() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                refCount -= 1;
                // close only when the last user has released the database
                if (refCount == 0 && database != null) {
                    try {
                        if (database.isOpen()) {
                            database.close();
                        }
                    } catch (Exception e) {
                        ErrorLogger.report(e);
                    }
                    database = null;
                }
            }
        });
    }

    /**
     * Returns the operation's result, or null if the operation threw, and blocks until the worker
     * has run it. The list carries the result out of the runnable, and the latch is counted down
     * after the try, so the caller is released even when the operation fails.
     */
    public <T> T query(final DatabaseOperation<T> operation) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final LinkedList<T> results = new LinkedList<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // database is null until a queued open has succeeded, and again after the
                    // count returns to zero; the operation receives it as it is.
                    results.add(0, operation.apply(database));
                } catch (Exception e) {
                    ErrorLogger.report(e);
                }
                latch.countDown();
            }
        });
        latch.await();
        return !results.isEmpty() ? results.getFirst() : null;
    }

    /**
     * Fire-and-forget: the result is discarded, and exceptions are reported on the worker thread.
     */
    public void execute(final DatabaseOperation operation) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    operation.apply(database);
                } catch (Exception e) {
                    ErrorLogger.report(e);
                }
            }
        });
    }

    public interface DatabaseOperation<T> {
        T apply(SQLiteDatabase database);
    }

}
