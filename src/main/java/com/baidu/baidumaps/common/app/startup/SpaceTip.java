/*
 * A dialog tip shown when the current storage's root has less usable space than MIN_FREE. No
 * current storage, or a root that does not exist, means no tip.
 */
package com.baidu.baidumaps.common.app.startup;

import android.content.Context;

import com.baidu.mapframework.common.util.StorageInformation;
import com.baidu.mapframework.common.util.StorageSettings;

import java.io.File;

/**
 * Warns when the storage of the map data has less than MIN_FREE bytes left.
 */
public class SpaceTip extends DialogTip {
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes; the L keeps the product in long arithmetic.
     */
    static final long MIN_FREE = 50L * 1024 * 1024;

    public SpaceTip(Context context) {
        super(context);
    }

    @Override
    boolean shouldWait() {
        StorageInformation storage = StorageSettings.getInstance().getCurrentStorage();
        if (storage == null) {
            return false;
        }
        File root = new File(storage.getRootPath());
        // getUsableSpace counts only the space this app may write to.
        return root.exists() && root.getUsableSpace() < MIN_FREE;
    }

    @Override
    void display() {
        showDialog("存储空间不足", "存储空间不足50M，地图可能无法正常缓存数据，请清理后再使用。", null, null, "知道了");
    }
}
