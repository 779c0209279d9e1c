/*
 * Reconciles the rows of the components table with the built-in components shipped in assets, and
 * returns the surviving records paired with their parsed ComInfo objects. sync does all of this
 * inside one write database action. It loads every row and lists the built-in component paths,
 * which are cached in preferences per platform version. If those paths disagree with the stored
 * built-in rows, it rebuilds the mismatched components. It then keeps only the newest normal
 * record per component id, deletes the others on a background thread, and parses each remaining
 * record's detail.
 */
package com.baidu.mapframework.component2.comcore.provider;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.mapframework.common.component.report.ComponentStatusReporter;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComRuntimeManager;
import com.baidu.mapframework.component2.comcore.provider.db.ComDbHelper;
import com.baidu.mapframework.component2.comcore.provider.db.ComRecord;
import com.baidu.mapframework.component2.comcore.provider.exception.ComCreateException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComSyncException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComUnsupportedException;
import com.baidu.mapframework.component2.support.AssetProxyFiles;
import com.baidu.mapframework.component2.support.DatabaseActions;
import com.baidu.mapframework.component2.support.ExpReporter;
import com.baidu.mapframework.component2.support.PlatformVersion;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComSyncer {

    private static final String TAG = ComSyncer.class.getName();
    /**
     * Parsed components returned with records; filled by resetCom for rebuilt built-ins and by
     * fillComs for everything else.
     */
    private LinkedList<ComInfo> comInfos;
    /**
     * Working copy of the table rows, pruned by resetCom and cleanRecords and extended with
     * newRecords at the end of fillComs.
     */
    private LinkedList<ComRecord> records;
    /**
     * Set only while the action in sync runs, so repairComs and resetCom must be called from
     * inside that action.
     */
    private SQLiteDatabase database;
    /**
     * Asset paths of built-in components; isRepairNeeded sorts this list in place, so repairComs
     * walks it in sorted order.
     */
    private LinkedList<String> buildInComNames;
    /**
     * Rows inserted by resetCom, kept apart so fillComs does not parse them a second time.
     */
    private LinkedList<ComRecord> newRecords;
    /**
     * Parsed coms-config.json, loaded on first use and kept across sync calls, unlike the lists
     * reset there.
     */
    private JSONObject configJson;

    /**
     * 同步本地
     *
     * @return 已经生成的record & comInfo
     */
    public synchronized Pair<LinkedList<ComRecord>, LinkedList<ComInfo>> sync() {
        Logger.debug(TAG, "sync");
        // New lists on every call, so a later sync replaces the fields rather than changing lists
        // already returned.
        comInfos = new LinkedList<>();
        records = new LinkedList<>();
        buildInComNames = new LinkedList<>();
        newRecords = new LinkedList<>();
        try {
            DatabaseActions.executeDbAction(new DatabaseActions.DatabaseAction() {
                @Override
                public void run(SQLiteDatabase db) throws IOException {
                    database = db;
                    records.addAll(ComProviderHelper.selectAllRecords(database));
                    buildInComNames.addAll(getBuildInComs());
                    // Repair runs before cleanRecords and fillComs so rebuilt built-ins are
                    // already in place when records are pruned and parsed.
                    if (isRepairNeeded()) {
                        repairComs();
                    }
                    cleanRecords();
                    fillComs();
                }
            }, DatabaseActions.DatabaseAccessMode.WRITE);
        } catch (ComSyncException e) {
            ExpReporter.reportExpPoint("ComSyncer sync", e.getMessage());
        }
        return new Pair<>(records, comInfos);
    }

    /**
     * 获取内置组件名称列表
     *
     * @return 内置组件名称列表
     */
    private List<String> getBuildInComs() throws IOException {
        Logger.debug(TAG, "getBuildInComs");
        Preferences preferences = Preferences.build(AppContext.getContext(), "com_platform_preference");

        // The cached comma-joined list is reused only when it is non-empty and the stored version
        // equals the current platform version; otherwise the paths are recomputed and both keys
        // are rewritten. On a first run nothing is stored, so the list is always rebuilt.
        String currentVersion = preferences.getString("buildin_com_version", "0.0.0");
        String cachedPaths = preferences.getString("buildin_com_content", "");
        Pair<Integer, String> versionInfo = PlatformVersion.getVersionInfo();
        List<String> paths;
        if (!TextUtils.isEmpty(cachedPaths)
                && PlatformVersion.compare(currentVersion, versionInfo.second) == 0) {
            paths = Arrays.asList(cachedPaths.split(","));
        } else {
            Logger.debug(TAG, "getBuildInComs update build in " + currentVersion + " " + cachedPaths);
            paths = getBuildInComPaths();
            StringBuilder builder = new StringBuilder();
            for (String path : paths) {
                builder.append(path).append(",");
            }
            String content = builder.toString();
            // Drops the trailing separator, so "a,b," becomes "a,b"; no components leave "".
            content = content.isEmpty() ? content : content.substring(0, content.length() - 1);
            preferences.putString("buildin_com_content", content);
            currentVersion = versionInfo.second;
            preferences.putString("buildin_com_version", currentVersion);
        }
        return paths;
    }

    /**
     * 判断是否需要修复数据库
     * 策略：所有内置组件与数据库内置记录建立映射
     *
     * @return 是否需要修复
     */
    private boolean isRepairNeeded() {
        // Builds the asset path for each build_in record, sorts both lists and compares them
        // element by element. With assets [a, b] and only a build_in row for a, [a] differs from
        // [a, b] and repair is needed; a duplicate row also makes the lists differ.
        Logger.debug(TAG, "isNeedRepair");
        LinkedList<String> comPaths = new LinkedList<>();
        for (ComRecord record : records) {
            if (TextUtils.equals(record.type, ComDbHelper.Type.BUILD_IN)) {
                comPaths.add(ComProviderHelper.buildAssetComPath(record.comId, record.version));
            }
        }
        Collections.sort(comPaths);
        Collections.sort(buildInComNames);
        return !comPaths.equals(buildInComNames);
    }

    /**
     * 修复数据库策略：重置每个有问题的组件
     */
    private void repairComs() {
        // Runs every reset in one transaction so the deletes and inserts are committed together.
        // resetCom catches its own failures, so the transaction still commits when one component
        // could not be reinserted after its rows were deleted.
        Logger.debug(TAG, "repairComs");
        database.beginTransaction();
        try {
            for (String comName : buildInComNames) {
                // The first part is used as the component id and the second as its version.
                String[] split = ComProviderHelper.extractComParts(comName);
                Pair<String, String> comIdVer = new Pair<>(split[0], split[1]);
                LinkedList<ComRecord> recordss =
                        ComProviderHelper.filterRecords(records, null, comIdVer.first, comIdVer.second,
                                ComDbHelper.Type.BUILD_IN);
                // Zero matches (missing row or changed version) and several matches (duplicates)
                // both lead to a reset.
                if (recordss.size() != 1) {
                    resetCom(comIdVer);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 重置组件
     */
    private void resetCom(Pair<String, String> comIdVer) {
        // Drops every cached record with this id whatever its version or type, deletes the
        // matching rows, then loads the built-in component and inserts it as a fresh build_in row.
        Logger.debug(TAG, "resetCom " + comIdVer.first + " " + comIdVer.second);
        try {
            // 清理缓存数据
            records.removeAll(ComProviderHelper.filterRecords(records, null, comIdVer.first, null, null));
            // 清理数据库数据
            String where = "com_id=?";
            // Deletes normal rows for this id too, matching the cache removal above.
            database.delete("components", where, new String[]{comIdVer.first});
            // 重新插入数据
            ComInfo comInfo = getBuildInCom(comIdVer.first, comIdVer.second);
            // 更新缓存数据
            comInfos.add(comInfo);
            ComRecord record = new ComRecord();
            record.rowId = String.valueOf(ComProviderHelper.insertComInfo(database, comInfo, ComDbHelper.Type.BUILD_IN));
            record.comId = comInfo.id;
            record.version = comInfo.version;
            record.detail = comInfo.toJson();
            record.type = ComDbHelper.Type.BUILD_IN;
            newRecords.add(record);
        } catch (ComUnsupportedException e) {
            Logger.error(TAG, "resetCom ComUnsupported " + e.getMessage(), e);
        } catch (ComCreateException e) {
            Logger.error(TAG, "resetCom ComCreate " + e.getMessage(), e);
        } catch (Exception e) {
            ErrorLogger.report(e);
            Logger.error(TAG, "resetCom exception", e);
        }
    }

    /**
     * 数据库优化策略：清理normal组件重复的安装记录
     */
    private void cleanRecords() {
        Logger.debug(TAG, "cleanRecords");
        HashMap<String, ComRecord> comMap = new HashMap<>();
        LinkedList<ComRecord> buildInRecords = new LinkedList<>();
        final LinkedList<ComRecord> delRecords = new LinkedList<>();
        for (ComRecord record : records) {
            if (ComDbHelper.Type.NORMAL.equals(record.type)) {
                ComRecord older = comMap.get(record.comId);
                if (older == null) {
                    comMap.put(record.comId, record);
                } else {
                    if (PlatformVersion.compare(older.version, record.version) < 0) {
                        comMap.put(record.comId, record);
                        delRecords.add(older);
                    } else {
                        delRecords.add(record);
                    }
                }
            } else {
                buildInRecords.add(record);
            }
        }
        // Rebuilt order: kept normal records in HashMap order, then all non-normal records in
        // their original order.
        records.clear();
        records.addAll(comMap.values());
        records.addAll(buildInRecords);

        if (!delRecords.isEmpty()) {
            // The rows are deleted on a new thread in a separate write action; the cached list
            // above is already pruned either way.
            new Thread() {

                @Override
                public void run() {
                    try {
                        DatabaseActions.executeDbAction(new DatabaseActions.DatabaseAction() {
                            @Override
                            public void run(SQLiteDatabase database) throws Exception {
                                for (ComRecord record : delRecords) {
                                    ComProviderHelper.deleteRecord(database, record);
                                }
                            }
                        }, DatabaseActions.DatabaseAccessMode.WRITE);
                    } catch (ComSyncException e) {
                        ExpReporter.reportExpPoint("ComSyncer cleanRecords", "delete com records error");
                    }
                }

            }.start();

            // Status reporting waits for the platform to be ready; each removed record is then
            // reported as DISABLE.
            ComInitiator.getInstance().addCallback(new ComInitiator.PlatformCallback() {
                @Override
                public void onPlatformReady(ComRuntimeManager component) {
                    ComponentStatusReporter reporter = new ComponentStatusReporter(ComInitiator.getInstance().getDataProvider());
                    for (ComRecord record : delRecords) {
                        reporter.reportStatus(record.comId, record.version, ComponentStatusReporter.Status.DISABLE);
                    }
                }
            });

        }
    }

    /**
     * 填充组件数据
     */
    private void fillComs() {
        // Records whose detail fails to parse are reported and skipped but stay in records, so
        // records and comInfos can differ in length.
        Logger.debug(TAG, "fillComs");
        for (ComRecord record : records) {
            try {
                ComInfo info = ComInfoFactory.createFromJson(record.detail);
                comInfos.add(info);
            } catch (ComCreateException e) {
                ErrorLogger.report(e);
                Logger.debug(TAG, "fillComs ComCreateFailed");
            } catch (ComUnsupportedException e) {
                ExpReporter.reportExpPoint("ComSyncer fillComs", "ComUnsupported "
                        + record.rowId + " " + record.version);
            }
        }
        // Appended only after the parse loop, since their ComInfo objects were already added by
        // resetCom.
        records.addAll(newRecords);
    }

    /**
     * 获取内置组件
     *
     * @param comId      组件ID
     * @param dirtyComVer 组件版本
     * @return 组件信息
     */
    private ComInfo getBuildInCom(String comId, String dirtyComVer)
            throws ComUnsupportedException, ComCreateException, IOException {

        // First looks up the component in the combined config, keyed by its asset path. On any
        // failure, such as a missing key or an unreadable config, it reads the component's own
        // asset through a proxy file.
        ComInfo comInfo;
        try {
            String comName = ComProviderHelper.buildAssetComPath(comId, dirtyComVer);
            JSONObject subJson = getConfigJson().getJSONObject(comName);
            comInfo = ComInfoFactory.createFromJsonObject(subJson);
        } catch (Exception e) {
            ExpReporter.reportExpPoint("ComSyncer getBuildInCom", "use combine config failed");
            File comFile = AssetProxyFiles.createProxyFile(ComProviderHelper.buildAssetComPath(comId, dirtyComVer));
            comInfo = ComInfoFactory.createFromFile(comFile);
        }

        return comInfo;
    }

    /**
     * 获取所有内置组件路径
     *
     * @return 内置组件路径列表
     * @throws IOException
     */
    private LinkedList<String> getBuildInComPaths() throws IOException {
        // Lists the keys of the combined config, or the assets under "coms" if that fails. Key
        // order is not relied on, because isRepairNeeded sorts the paths.
        LinkedList<String> paths;
        try {
            paths = new LinkedList<>();
            Iterator<String> iterator = getConfigJson().keys();
            while (iterator.hasNext()) {
                paths.add(iterator.next());
            }
        } catch (Exception e) {
            ExpReporter.reportExpPoint("ComSyncer getBuildInCom", "use combine config paths failed");
            paths = AssetProxyFiles.listAssetFiles("coms");
        }
        return paths;
    }

    /**
     * 获取配置文件对象
     *
     * @return 配置文件对象
     * @throws IOException
     * @throws JSONException
     */
    private JSONObject getConfigJson() throws IOException, JSONException {
        // A read or parse failure leaves configJson null, so the next call tries again.
        if (configJson == null) {
            String content = new String(AssetProxyFiles.readAsset("coms-config.json"), "utf-8");
            configJson = new JSONObject(content);
        }
        return configJson;
    }
}
