/*
 * Reads single entries from zip files, or extracts them whole, with java.util.zip.ZipFile. The zip
 * and each entry stream are closed in finally blocks. Entry data is copied through ComFileUtils,
 * which also creates missing parent directories for extracted files.
 */
package com.baidu.mapframework.component2.support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip helpers of the component platform.
 */
public class FileUtils {

    /**
     * Returns the bytes of one entry of the zip; IOException when the entry is missing.
     */
    public static byte[] readZipEntry(File zip, String entryName) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                // A missing entry is reported as IOException, so callers handle it like any read
                // failure.
                throw new IOException("no " + entryName + " in " + zip);
            }
            InputStream in = zipFile.getInputStream(entry);
            try {
                return ComFileUtils.readBytes(in);
            } finally {
                ComFileUtils.closeQuietly(in);
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Extracts every entry of the zip under the directory; entries that would leave it are refused.
     */
    public static void unzip(File zip, String targetDir) throws IOException {
        File target = new File(targetDir);
        // The separator is appended so that a sibling such as /data/com2 does not pass the prefix
        // check for the root /data/com.
        String root = target.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                // Canonical paths resolve names such as ../x, so an entry that would escape
                // targetDir stops extraction with an IOException; entries written before it remain
                // on disk.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // Directory entries only create folders; file entries also get their parents
                    // from writeToFile, so zips without directory entries still extract.
                    out.mkdirs();
                } else {
                    InputStream in = zipFile.getInputStream(entry);
                    try {
                        ComFileUtils.writeToFile(out, in);
                    } finally {
                        ComFileUtils.closeQuietly(in);
                    }
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
