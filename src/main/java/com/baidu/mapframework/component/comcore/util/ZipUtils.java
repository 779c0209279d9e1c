/*
 * Extracts files from a zip archive into an output directory, optionally only those whose target
 * path contains a given substring. Every public entry point ends in doUnzip and runs synchronously
 * on the calling thread. The callback variants wrap it in an UnzipEvents Runnable and report
 * through onSuccess or onFailure, while unzipFile returns a boolean. Directory entries are
 * skipped, and folders are created from each file's parent path.
 */
package com.baidu.mapframework.component.comcore.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Being a Runnable, it can also be handed to a thread or executor; the static helpers here
     * call run() directly, on the caller's thread.
     */
    public static class UnzipEvents implements Runnable {

        private String zipPath;
        private String outputDirectory;
        /**
         * When null or empty, every file entry is extracted.
         */
        private String onlyUnzipFile;
        private UnzipCallback callback;

        public UnzipEvents(String zipPath, String outputDirectory,
                String onlyUnzipFile, UnzipCallback unzipCallBack) {
            this.zipPath = zipPath;
            this.outputDirectory = outputDirectory;
            this.onlyUnzipFile = onlyUnzipFile;
            this.callback = unzipCallBack;
        }

        public UnzipEvents(String zipPath, String outputDirectory,
                UnzipCallback unzipCallBack) {
            this(zipPath, outputDirectory, null, unzipCallBack);
        }

        @Override
        public void run() {
            doUnzip(zipPath, outputDirectory, onlyUnzipFile, callback);
        }

        public interface UnzipCallback {
            void onSuccess();

            void onFailure();
        }

    }

    private static final int BUFFER_SIZE = 1024;

    public static void unzipWithCallback(String zipPath, String outputDirectory,
            UnzipEvents.UnzipCallback unzipCallBack) {
        new UnzipEvents(zipPath, outputDirectory, unzipCallBack).run();
    }

    public static boolean unzipFile(String zipPath, String outputDirectory, String onlyUnzipFile) {
        return doUnzip(zipPath, outputDirectory, onlyUnzipFile, null);
    }

    public static void unzipFiltered(String zipPath, String outputDirectory,
            String onlyUnzipFile, UnzipEvents.UnzipCallback unzipCallBack) {
        new UnzipEvents(zipPath, outputDirectory, onlyUnzipFile,
                unzipCallBack).run();
    }

    /**
     * onSuccess runs after every entry is written. Any exception, including one from opening the
     * archive, sets the result to false and calls onFailure, and files already written stay on
     * disk.
     */
    private static boolean doUnzip(String zipPath, String outputDirectory,
            String onlyUnzipFile, UnzipEvents.UnzipCallback unzipCallBack) {
        boolean isSuccess = true;
        ZipFile zipFile = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            zipFile = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> zipList = zipFile.entries();
            ZipEntry ze = null;
            byte[] buffer = new byte[BUFFER_SIZE];
            int count = 0;
            while (zipList.hasMoreElements()) {
                ze = zipList.nextElement();
                if (ze.isDirectory()) {
                    continue;
                }
                // skip entries that would escape the output directory
                if (ze.getName().contains("../") || ze.getName().contains("..\\")) {
                    continue;
                }

                // Entry names with backslash separators are converted before being joined to the
                // output directory.
                String filePath = buildTargetPath(ze.getName(), outputDirectory);

                if (!TextUtils.isEmpty(onlyUnzipFile)) {
                    // The filter is a plain substring test on the full target path, so "res"
                    // matches both /out/res/a.png and /out/address.txt.
                    if (filePath.indexOf(onlyUnzipFile) == -1) {
                        continue;
                    }
                }

                // prepareFile creates the parent folders and an empty file. FileOutputStream then
                // truncates any existing file with that name.
                File file = prepareFile(filePath);
                os = new BufferedOutputStream(
                        new FileOutputStream(file));
                is = new BufferedInputStream(
                        zipFile.getInputStream(ze));
                // Copies the entry in 1024-byte chunks until read returns -1.
                while ((count = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    os.write(buffer, 0, count);
                }
                os.flush();
                // Each entry's streams are closed inside the loop, so only the current pair is
                // open. The finally block closes whatever was still open when an exception ended
                // the loop.
                is.close();
                os.close();
            }
            zipFile.close();
            if (unzipCallBack != null) {
                unzipCallBack.onSuccess();
            }
        } catch (Exception e) {
            isSuccess = false;
            if (unzipCallBack != null) {
                unzipCallBack.onFailure();
            }
        } finally {
            closeQuietly(is);
            closeQuietly(os);
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return isSuccess;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String buildTargetPath(String name, String outputDirectory) {
        // Backslashes in the entry name become the platform separator, e.g. "a\b.txt" under "/out"
        // gives "/out/a/b.txt".
        String relPath = (name != null && name.indexOf("\\") != -1) ? name.replaceAll("\\\\", File.separator) : name;
        return outputDirectory + File.separator + relPath;
    }

    /**
     * Ensures the parent folders and the file exist, and ignores any failure to create them. Such
     * a problem surfaces later, when the caller opens the file for writing.
     */
    public static File prepareFile(String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();

        if (!parent.exists()) {
            parent.mkdirs();
        }

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException ignored) {
        }

        return file;
    }

}
