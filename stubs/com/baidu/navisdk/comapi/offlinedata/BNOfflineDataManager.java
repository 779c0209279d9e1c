package com.baidu.navisdk.comapi.offlinedata;

import com.baidu.navisdk.BNaviEngineManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the navigation engine's offline data store and its download server: a province's
 * data is a file in the navigation data folder; once written it is imported and the listener
 * told.
 */
public class BNOfflineDataManager {

    public interface ImportNaviMapDataListener {
        void onImportNaviMapData();
    }

    private static final BNOfflineDataManager sInstance = new BNOfflineDataManager();

    private ImportNaviMapDataListener mImportListener;

    public static BNOfflineDataManager getInstance() {
        return sInstance;
    }

    public void setImportNaviMapDataListener(ImportNaviMapDataListener listener) {
        mImportListener = listener;
    }

    public boolean isDownloaded(String province) {
        File dir = BNaviEngineManager.getDataDir();
        return dir != null && new File(dir, province + ".dat").isFile();
    }

    /** Writes the province's data and imports it; false without an engine or on a write error. */
    public boolean download(String province) {
        File dir = BNaviEngineManager.getDataDir();
        if (!BNaviEngineManager.isEngineInitialized() || dir == null) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, province + ".dat"));
            try {
                out.write(("navi data " + province).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        if (mImportListener != null) {
            mImportListener.onImportNaviMapData();
        }
        return true;
    }
}
