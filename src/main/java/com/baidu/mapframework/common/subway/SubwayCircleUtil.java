package com.baidu.mapframework.common.subway;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the subway line cache.
 */
public class SubwayCircleUtil {

    /** The "error" value of a good answer of the subway line service. */
    public static final int ERROR_OK = 0;

    /**
     * The plain files in the directory; empty when it does not exist.
     */
    public static List<File> listFiles(String dir) {
        List<File> files = new ArrayList<>();
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        return files;
    }
}
