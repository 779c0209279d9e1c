/*
 * Holds the in-memory list of usable components and mirrors add and delete calls into the
 * "components" table. Every public method locks the provider, changes the list at once and queues
 * the database write on one worker thread, so writes apply in the order they were issued. On
 * construction, a platform version change wipes the table and schedules a status report. The
 * ComSyncer result then supplies both the component list and the record snapshot that resetCom
 * later reads for built-in versions.
 */
package com.baidu.mapframework.component2.comcore.provider;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.mapframework.common.component.report.ComponentStatusReporter;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComRuntimeManager;
import com.baidu.mapframework.component2.comcore.provider.db.ComRecord;
import com.baidu.mapframework.component2.comcore.provider.exception.ComCreateException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComSyncException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComUnsupportedException;
import com.baidu.mapframework.component2.support.AssetProxyFiles;
import com.baidu.mapframework.component2.support.DatabaseActions;
import com.baidu.mapframework.component2.support.ExpReporter;
import com.baidu.mapframework.component2.support.PlatformVersion;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 组件存储中心
 * <p/>
 * 增加/删除会立即修改缓存数据, 之后异步更新到数据库中
 */
public class ComProvider {

    private static final String TAG = ComProvider.class.getName();

    /**
     * Guarded by the provider lock. queryComs hands out copies, never this list.
     */
    private final LinkedList<ComInfo> coms;
    /**
     * Snapshot from the constructor's sync, which is never updated afterwards. resetCom reads it
     * on the worker thread to find built-in versions.
     */
    private final LinkedList<ComRecord> records;

    /**
     * One thread, so the queued database tasks and the reset rollback run strictly in submission
     * order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("com_provider_worker")
    );

    public ComProvider() {
        Logger.debug(TAG, "ComProvider create");

        PlatformVersion platformVersion = new PlatformVersion(AppContext.getContext());

        // The wipe is called before the sync runs.
        if (platformVersion.getVersionState() != PlatformVersion.VersionState.SAME) {
            deleteAllComs();
            uploadStatus();
        }

        ComSyncer syncer = new ComSyncer();
        Pair<LinkedList<ComRecord>, LinkedList<ComInfo>> syncPair = syncer.sync();

        records = syncPair.first;
        coms = syncPair.second;
    }

    public synchronized LinkedList<ComInfo> queryComs(String comId) {
        Logger.debug(TAG, "query " + comId);

        LinkedList<ComInfo> list;
        if (TextUtils.isEmpty(comId)) {
            // An empty or null id returns a shallow copy of the whole list, so callers can iterate
            // it without holding the lock.
            list = (LinkedList<ComInfo>) coms.clone();
        } else {
            list = new LinkedList<>();
            for (ComInfo comInfo : coms) {
                if (TextUtils.equals(comInfo.id, comId)) {
                    list.add(comInfo);
                }
            }
        }

        return list;
    }

    /**
     * Inside the queued task, coms is the caller's list, not the field, so the rows written are
     * the ones passed in. Each is stored with type "normal".
     */
    public synchronized void addComs(final List<ComInfo> coms) {
        Logger.debug(TAG, "add " + coms);

        if (coms == null || coms.isEmpty()) return;

        this.coms.addAll(coms);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DatabaseActions.executeDbAction(new DatabaseActions.DatabaseAction() {
                        @Override
                        public void run(SQLiteDatabase database) throws Exception {
                            for (ComInfo comInfo : coms) {
                                ComProviderHelper.insertComInfo(database, comInfo, "normal");
                            }
                        }
                    }, DatabaseActions.DatabaseAccessMode.WRITE);
                } catch (ComSyncException e) {
                    ExpReporter.reportExpPoint("ComProvider add", "db failed");
                }
            }
        });
    }

    public synchronized void deleteComs(final List<ComInfo> coms) {
        Logger.debug(TAG, "delete " + coms);

        if (coms == null || coms.isEmpty()) return;

        // removeAll uses ComInfo.equals, so a passed instance removes any cached one with the same
        // zipPath.
        this.coms.removeAll(coms);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DatabaseActions.executeDbAction(new DatabaseActions.DatabaseAction() {
                        @Override
                        public void run(SQLiteDatabase database) throws Exception {
                            for (ComInfo comInfo : coms) {
                                // Rows are matched by id, version and type "normal", so built-in
                                // rows stay in the table for resetCom to find.
                                database.delete(
                                        "components",
                                        "com_id=? AND version=? AND type=?",
                                        new String[] { comInfo.id, comInfo.version, "normal" }
                                );
                            }
                        }
                    }, DatabaseActions.DatabaseAccessMode.WRITE);
                } catch (ComSyncException e) {
                    ExpReporter.reportExpPoint("ComProvider delete", "db failed");
                }
            }
        });
    }

    /**
     * The deletion and the rollback task are queued in this order on the single worker. The
     * database delete therefore runs before the built-in version is put back.
     */
    public synchronized void resetCom(final String comId) {
        Logger.debug(TAG, "reset " + comId);

        if (TextUtils.isEmpty(comId)) return;

        ExpReporter.reportExpPoint("ComProvider reset", comId);

        // 删除现有版本
        LinkedList<ComInfo> comInfos = queryComs(comId);
        deleteComs(comInfos);

        // 回滚内嵌版本
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LinkedList<ComRecord> buildIns = ComProviderHelper.filterRecords(
                        records,
                        null,
                        comId,
                        null,
                        "build_in"
                );
                // Rolls back only when exactly one built-in record exists for this id. Zero
                // records or duplicates leave the component removed.
                if (buildIns.size() == 1) {
                    try {
                        ComRecord record = buildIns.get(0);
                        String assetPath = ComProviderHelper.buildAssetComPath(record.comId, record.version);
                        // The proxy file is recreated before the ComInfo is built from the stored
                        // detail JSON, because the built-in zipPath points into that proxy
                        // directory.
                        AssetProxyFiles.createProxyFile(assetPath);

                        ComInfo comInfo = ComInfoFactory.createFromJson(record.detail);
                        // loadCom only adds to the cache, so the restored version gets no new
                        // database row. Its existing build_in row is the one it was restored from.
                        loadCom(comInfo);
                    } catch (ComCreateException e) {
                        ExpReporter.reportExpPoint("ComProvider reset", "ComCreateException " + e.getMessage());
                    } catch (ComUnsupportedException e) {
                        ExpReporter.reportExpPoint("ComProvider reset", "ComUnsupportedException " + e.getMessage());
                    } catch (IOException e) {
                        Logger.error(TAG, "com reset io failed", e);
                    } catch (Exception e) {
                        Logger.error(TAG, "com reset io failed", e);
                    }
                }
            }
        });
    }

    /**
     * Adds to memory only, with no database write. A null argument is ignored.
     */
    public synchronized void loadCom(ComInfo comInfo) {
        Logger.debug(TAG, "load " + comInfo);

        if (comInfo == null) return;

        coms.add(comInfo);
    }

    private void uploadStatus() {
        ComInitiator.getInstance().addCallback(new ComInitiator.PlatformCallback() {
            @Override
            public void onPlatformReady(ComRuntimeManager platform) {
                ComponentStatusReporter reporter = new ComponentStatusReporter(ComInitiator.getInstance().getDataProvider());
                List<Pair<ComInfo, ComponentStatusReporter.Status>> statuses = new LinkedList<>();
                // Runs when the platform is ready and reports every cached component as ENABLE.
                for (ComInfo comInfo : queryComs(null)) {
                    statuses.add(new Pair<>(comInfo, ComponentStatusReporter.Status.ENABLE));
                }
                reporter.reportStatuses(statuses);
            }
        });
    }

    private void deleteAllComs() {
        Logger.debug(TAG, "deleteAllComs");
        try {
            DatabaseActions.executeDbAction(new DatabaseActions.DatabaseAction() {
                @Override
                public void run(SQLiteDatabase database) throws Exception {
                    // Null where-arguments delete every row of every type.
                    database.delete("components", null, null);
                }
            }, DatabaseActions.DatabaseAccessMode.WRITE);
        } catch (ComSyncException e) {
            Logger.debug(TAG, "deleteAllComs failed ", e);
        }
    }
}
