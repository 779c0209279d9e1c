/*
 * Downloads a URL to a file with a blocking HTTP GET on the calling thread, through a single
 * shared instance. The listener is told, through the FileHashUtils helpers, progress 0 and
 * DOWNLOADING first, then percentages while bytes arrive. It ends with 100 and DOWNLOAD_SUCCESS,
 * or with DOWNLOAD_FAILED when the file can't be created or any exception occurs. The return value
 * is true only on the success path.
 */
package com.baidu.mapframework.component.comcore.impl.update;

import com.baidu.mapframework.component.comcore.impl.update.UpdateListener.UpdateStatus;
import com.baidu.mapframework.component.comcore.util.ComFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {


    private static FileDownloader instance = new FileDownloader();

    private FileDownloader() {
        super();
    }

    public static FileDownloader getInstance() {
        return instance;
    }

    public boolean download(String targetFilePath, String urlString, UpdateListener listener) {
        return doDownload(targetFilePath, urlString, listener);
    }

    private boolean doDownload(String targetFilePath, String urlString, UpdateListener listener) {
        FileHashUtils.notifyProgress(listener, 0);
        FileHashUtils.notifyStatus(listener, UpdateStatus.DOWNLOADING);
        InputStream input = null;
        OutputStream output = null;
        // A null file from ComFileUtil.createFile is reported as DOWNLOAD_FAILED without any
        // network access.
        File tempFile = ComFileUtil.createFile(targetFilePath);
        if (tempFile != null) {
            try {
                output = new FileOutputStream(tempFile);
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Both the connect and the read timeouts are 15 seconds, so a stalled server ends
                // in a timeout exception and DOWNLOAD_FAILED.
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(15 * 1000);
                connection.setRequestMethod("GET");
                // HttpURLConnection throws an IOException here for error response codes, and that
                // also ends as DOWNLOAD_FAILED.
                input = connection.getInputStream();
                int len;
                // getContentLength gives -1 when the size is unknown, and then no intermediate
                // progress is sent, only 0 and 100.
                int sumLenth = connection.getContentLength();
                int lastProgress = 0;
                byte[] buffer = new byte[4096];
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                    lastProgress += len;
                    if (sumLenth > 0) {
                        // The multiply is done in long so that lastProgress * 100 can't overflow
                        // int once more than about 21 MB has arrived. For example, 2048 bytes of
                        // 4096 gives 50.
                        FileHashUtils.notifyProgress(listener, (int) (lastProgress * 100L / sumLenth));
                    }
                }
                output.flush();
                FileHashUtils.notifyProgress(listener, 100);
                FileHashUtils.notifyStatus(listener, UpdateStatus.DOWNLOAD_SUCCESS);
                return true;
            } catch (Exception e) {
                // The partly written file is not removed here, and the caller decides what to do
                // with it.
                FileHashUtils.notifyStatus(listener, UpdateStatus.DOWNLOAD_FAILED);
            } finally {
                // The finally block also runs after the success return, so both streams are closed
                // on every path that opened them. Close errors are ignored.
                try {
                    if (input != null) {
                        input.close();
                    }

                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {

                }
            }

        } else {
            FileHashUtils.notifyStatus(listener, UpdateStatus.DOWNLOAD_FAILED);
        }
        return false;
    }
}
