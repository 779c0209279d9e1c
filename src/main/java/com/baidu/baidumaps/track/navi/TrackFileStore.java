/*
 * Stores a track's points as a CSV file per guid, with one line of longitude, latitude, speed,
 * bearing and accuracy per point. New files go under the data path's data/track directory, while
 * lookups also fall back to a trackData folder in the primary cache path. findTrackFilePath is the
 * shared lookup used by append, read and delete, and an empty string from it means no file was
 * found.
 */
package com.baidu.baidumaps.track.navi;

import android.text.TextUtils;

import com.baidu.mapframework.common.util.StorageSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class TrackFileStore {

    /**
     * Needs a guid and at least one point. When no file exists yet it falls back to
     * writeTrackPoints, which requires two points, so a first append of a single point returns
     * false.
     */
    public static boolean appendTrackPoints(String naviGuid, List<TrackGpsBean> naviGpsBeans) {
        if (TextUtils.isEmpty(naviGuid) || naviGpsBeans == null || naviGpsBeans.size() < 1)
            return false;

        boolean result = true;
        String path = findTrackFilePath(naviGuid);
        if (TextUtils.isEmpty(path)) {
            result = writeTrackPoints(naviGuid, naviGpsBeans);
        } else {
            FileWriter writer = null;
            try {
                ensureTrackDir();

                // Opens in append mode at the path that was found, which may be the cache-path
                // fallback rather than the directory ensureTrackDir creates.
                writer = new FileWriter(path, true);
                for (TrackGpsBean trackGpsBean : naviGpsBeans) {
                    String tmpBytes = trackGpsBean.toCsvLine();
                    writer.write(tmpBytes);
                }
                writer.close();
            } catch (Exception e) {
                result = false;
                try {
                    writer.close();
                } catch (Exception ex) {
                }
            }
        }

        return result;
    }

    /**
     * Needs at least two points; FileOutputStream truncates any file already at the new path, so
     * this replaces its earlier contents.
     */
    public static boolean writeTrackPoints(String naviGuid, List<TrackGpsBean> naviGpsBeans) {
        if (TextUtils.isEmpty(naviGuid) || naviGpsBeans == null || naviGpsBeans.size() < 2)
            return false;

        boolean result = true;
        FileOutputStream fos = null;
        try {
            ensureTrackDir();

            String path = newTrackFilePath(naviGuid);
            fos = new FileOutputStream(path);
            for (TrackGpsBean trackGpsBean : naviGpsBeans) {
                fos.write(trackGpsBean.toCsvLine().getBytes());
            }
            fos.close();
        } catch (Exception ex) {
            result = false;
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Never returns null: a missing file gives an empty list, and an I/O error returns whatever
     * points were read before it.
     */
    public static List<TrackGpsBean> readTrackPoints(String naviGuid) {
        List<TrackGpsBean> resList = new ArrayList<TrackGpsBean>();
        BufferedReader reader = null;
        try {
            String path = findTrackFilePath(naviGuid);
            if (TextUtils.isEmpty(path))
                return resList;
            File file = new File(path);
            reader = new BufferedReader(new FileReader(file));

            String tempString;
            TrackGpsBean temp;
            List<String> tmpList = null;
            while ((tempString = reader.readLine()) != null) {
                tmpList = splitCsvLine(tempString);
                // Lines that do not split into exactly five fields, or whose fields fail to parse,
                // are skipped silently; the field order matches toCsvLine.
                if (tmpList != null && tmpList.size() == 5) {
                    try {
                        temp = new TrackGpsBean();
                        temp.longitude = Double.valueOf(tmpList.get(0));
                        temp.latitude = Double.valueOf(tmpList.get(1));
                        temp.speed = Float.valueOf(tmpList.get(2));
                        temp.bearing = Float.valueOf(tmpList.get(3));
                        temp.accuracy = Float.valueOf(tmpList.get(4));
                        resList.add(temp);
                    } catch (Exception e) {
                    }
                }
            }
            reader.close();
        } catch (Exception e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return resList;
    }

    public static boolean deleteTrack(String naviGuid) {
        String filePath = findTrackFilePath(naviGuid);
        if (TextUtils.isEmpty(filePath))
            return false;

        File file = new File(filePath);
        return file.delete();
    }

    /**
     * Builds the path without checking that it exists: for guid abc it is the data path followed
     * by /data/track/abc.csv, and an empty guid gives an empty string.
     */
    public static String newTrackFilePath(String naviGuid) {
        String dir = TextUtils.isEmpty(naviGuid) ? "" : trackDataDir();
        if (!TextUtils.isEmpty(dir))
            dir += naviGuid + ".csv";

        return dir;
    }

    /**
     * Tries the data/track directory first and then the cache trackData folder, returning the
     * first path that exists, or an empty string when the guid is empty or neither file exists.
     */
    public static String findTrackFilePath(String naviGuid) {
        String dir = TextUtils.isEmpty(naviGuid) ? "" : trackDataDir();
        if (!TextUtils.isEmpty(dir)) {
            dir += naviGuid + ".csv";
            File file = new File(dir);
            if (!file.exists()) {
                dir = primaryTrackDir();
                if (!TextUtils.isEmpty(dir)) {
                    dir += naviGuid + ".csv";
                }
                file = new File(dir);
                if (!file.exists()) {
                    dir = "";
                }
            }
        }
        return dir;
    }

    public static void ensureTrackDir() {
        File mFileDir = new File(trackDataDir());
        if (!mFileDir.exists()) {
            mFileDir.mkdirs();
        }
    }

    /**
     * Splits on every comma with no quoting and keeps empty fields: 1,2, gives three fields (1, 2
     * and an empty one), and an empty line gives a single empty field.
     */
    private static List<String> splitCsvLine(String strLine) {
        if (strLine == null)
            return null;

        List<String> resList = new ArrayList<String>();
        StringBuffer sLine = new StringBuffer();
        char c;
        for (int index = 0; index < strLine.length(); index++) {
            c = strLine.charAt(index);
            if (c == ',') {
                resList.add(sLine.toString());
                sLine = new StringBuffer();
            } else {
                sLine.append(c);
            }
        }
        resList.add(sLine.toString());

        return resList;
    }

    private static String primaryTrackDir() {
        return StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath() + "/trackData/";
    }

    private static String trackDataDir() {
        return (StorageSettings.getInstance().getCurrentStorage().getDataPath() + "/data/track/");
    }
}
