package com.baidu.components.uploadpic.util;

import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;

/**
 * Where the picture upload keeps its files.
 */
public class PathConfig {

    /** The thumbnails that are uploaded. */
    public static String thumbDir = new File(SysOSAPIv2.getInstance().getOutputDirPath(), "uploadpic_thumb").getPath();
}
