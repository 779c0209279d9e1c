/*
 * Reads and writes rows of the "components" table and derives the file names and paths for
 * component zips and their unpacked directories. Each row keeps the id, version, type and the
 * ComInfo JSON in its detail column, which the provider later parses back. cleanUnusedComFiles
 * ties the two together by parsing directory entries back into an id and version and deleting any
 * entry that has no matching row.
 */
package com.baidu.mapframework.component2.comcore.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.comcore.provider.db.ComRecord;
import com.baidu.mapframework.component2.comcore.provider.exception.ComSyncException;
import com.baidu.mapframework.component2.support.AssetProxyFiles;
import com.baidu.mapframework.component2.support.ComFileUtils;
import com.baidu.mapframework.component2.support.DatabaseActions;
import com.baidu.mapframework.component2.support.ExpReporter;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComProviderHelper {
    private static final String TAG = ComProviderHelper.class.getName();

    /**
     * 组件名称格式
     * {组件id}_{组件版本号}(_{创建时间})
     */
    private static final Pattern COM_NAME_PATTERN = Pattern.compile("(map.android.baidu\\.\\w+)_(\\d+(?:\\.\\d+)+)(?:_(\\d+))?");

    /**
     * Loads every row of every type. An empty table leaves the cursor after the last row at once,
     * so the result is an empty list.
     */
    public static LinkedList<ComRecord> selectAllRecords(SQLiteDatabase db) {
        Logger.debug(TAG, "selectAllRecordsFromDB");
        Cursor cursor = db.query("components", null, null, null, null, null, null);
        LinkedList<ComRecord> records = new LinkedList<>();

        if (cursor != null) {
            cursor.moveToFirst();
            // Column indexes are looked up once and then reused for every row.
            int[] indexes = new int[]{
                    cursor.getColumnIndex("_id"),
                    cursor.getColumnIndex("com_id"),
                    cursor.getColumnIndex("version"),
                    cursor.getColumnIndex("detail"),
                    cursor.getColumnIndex("type")
            };

            while (!cursor.isAfterLast()) {
                ComRecord record = new ComRecord();

                record.rowId = cursor.getString(indexes[0]);
                record.comId = cursor.getString(indexes[1]);
                record.version = cursor.getString(indexes[2]);
                record.detail = cursor.getString(indexes[3]);

                record.type = cursor.getString(indexes[4]);

                records.add(record);

                cursor.moveToNext();
            }

            cursor.close();
        }
        return records;
    }

    /**
     * The detail column receives the full toJson output, which resetCom later feeds to
     * createFromJson. The return value is SQLiteDatabase.insert's row id.
     */
    public static long insertComInfo(SQLiteDatabase db, ComInfo comInfo, String type) {
        Logger.debug(TAG, "insertComInfoToDB " + comInfo + " " + type);
        ContentValues values = new ContentValues();
        values.put("com_id", comInfo.id);
        values.put("version", comInfo.version);
        values.put("type", type);
        values.put("detail", comInfo.toJson());
        return db.insert("components", null, values);
    }

    public static void deleteRecord(SQLiteDatabase db, ComRecord br) {
        db.delete(
                "components",
                "_id=?",
                new String[] { br.rowId }
        );
    }

    /**
     * Runs inside a READ database action because only the table is read; the deletions happen on
     * the file system.
     */
    public static void cleanUnusedComFiles() {
        try {
            DatabaseActions.executeDbAction(new DatabaseActions.DatabaseAction() {
                @Override
                public void run(SQLiteDatabase database) throws Exception {
                    File[] comDirs = {
                            new File(AssetProxyFiles.getProxyDir() + File.separator + "coms"),
                            new File(AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "coms"),
                            new File(AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "remote_coms"),
                    };

                    LinkedList<File> fileList = new LinkedList<>();
                    for (File dir : comDirs) {
                        if (dir.exists() && dir.isDirectory()) {
                            File[] files = dir.listFiles();
                            if (files != null) Collections.addAll(fileList, files);
                        }
                    }

                    LinkedList<ComRecord> allRecords = ComProviderHelper.selectAllRecords(database);
                    for (File file : fileList) {
                        // The createTime part is ignored, so every unpacked copy of a recorded id
                        // and version is kept. A name the pattern does not match yields empty
                        // parts, which match no record with a non-empty id, so that entry is
                        // deleted.
                        String[] parts = ComProviderHelper.extractComParts(file.getName());
                        LinkedList<ComRecord> results = ComProviderHelper.filterRecords(allRecords, null, parts[0], parts[1], null);
                        if (results.isEmpty()) ComFileUtils.deleteFile(file);
                    }
                }
            }, DatabaseActions.DatabaseAccessMode.READ);
        } catch (ComSyncException e) {
            ExpReporter.reportExpPoint("ComProviderHelper cleanUnusedComFile", "clean failed");
        }
    }

    /**
     * A null argument is a wildcard. A non-null one, including "", must match the record field
     * exactly.
     */
    public static LinkedList<ComRecord> filterRecords(List<ComRecord> srcRecords, String id, String comId, String version, String type) {
        LinkedList<ComRecord> results = new LinkedList<>();

        for (ComRecord record : srcRecords) {
            if (id != null && !TextUtils.equals(record.rowId, id)) continue;
            if (comId != null && !TextUtils.equals(record.comId, comId)) continue;
            if (version != null && !TextUtils.equals(record.version, version)) continue;
            if (type != null && !TextUtils.equals(record.type, type)) continue;
            results.add(record);
        }
        Logger.debug(TAG, "recordFilter " + results);
        return results;
    }

    public static String buildAssetComPath(String comId, String version) {
        Logger.debug(TAG, "buildAssetComPath " + comId + " " + version);

        // Relative path, for example "coms/x_1.2.zip" for id "x" and version "1.2". Callers prefix
        // it with the asset proxy directory.
        return "coms" + File.separator + ComProviderHelper.buildZipName(comId, version);
    }

    public static String buildUnzipPath(String comId, String version, long createTime) {
        return new File(
                AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "coms",
                comId + "_" + version + "_" + createTime // com目录名 = id_version_createTime
        ).getAbsolutePath();
    }

    public static String buildDebugUnzipPath(String id) {
        return new File("/data/data/com.baidu.BaiduMap.pad/files/debug-unzip", id).getAbsolutePath();
    }

    public static String buildZipName(String id, String version) {
        return id + "_" + version + ".zip";
    }

    /**
     * Always returns three entries, where "" means the part was not found. For example,
     * "map.android.baidu.xyz_1.2_99" gives map.android.baidu.xyz, 1.2 and 99. The name
     * "map.android.baidu.xyz_1.2.zip" gives map.android.baidu.xyz, 1.2 and "", because ".zip"
     * fails the optional time group.
     */
    public static String[] extractComParts(String fileName) {
        Logger.debug(TAG, "extractComParts " + fileName);
        String[] results = { "", "", "" };
        if (!TextUtils.isEmpty(fileName)) {

            Matcher matcher = COM_NAME_PATTERN.matcher(fileName);
            if (matcher.find()) {
                int count = matcher.groupCount();

                try {
                    // groupCount is 3 for this pattern, which matches the size of results. An
                    // optional group that is absent returns null and leaves "" in place.
                    for (int i = 0; i < count; i++) {
                        String found = matcher.group(i + 1);
                        if (found != null) results[i] = found;
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return results;
    }

    /**
     * For example, components a 1.0 and b 2.0 give "a_1.0-b_2.0-", with a dash after each entry.
     */
    public static String describeComs() {
        ComInitiator comInitiator = ComInitiator.getInstance();

        String result;

        if (!comInitiator.isReady()) {
            result = "com platform not init";
        } else {
            LinkedList<ComInfo> comInfoList = comInitiator.getPlatform().getComInfoStore().queryComs(null);

            if (!comInfoList.isEmpty()) {
                StringBuilder sb = new StringBuilder();

                for (ComInfo comInfo : comInfoList) {
                    sb.append(comInfo.id).append("_").append(comInfo.version).append("-");
                }

                result = sb.toString();
            } else {
                result = "com platform has no coms";
            }
        }

        return result;
    }

    /**
     * The first decode is kept when no BOM is present. It is also logged in full when a BOM is
     * found.
     */
    public static String readJsonConfig(byte[] jsonBytes) throws UnsupportedEncodingException {
        String content = new String(jsonBytes, "UTF-8");

        //  UTF-8的BOM头, char的编码和UTF-8的编码不同
        if (jsonBytes.length > 3 && jsonBytes[0] == (byte) 0xef
                && jsonBytes[1] == (byte) 0xbb && jsonBytes[2] == (byte) 0xbf) {
            ExpReporter.reportExpPoint("createFromJsonConfig", "UTF-8 with BOM! json: " + content);
            content = new String(jsonBytes, 3, jsonBytes.length - 3);
        }

        return content;
    }

}
