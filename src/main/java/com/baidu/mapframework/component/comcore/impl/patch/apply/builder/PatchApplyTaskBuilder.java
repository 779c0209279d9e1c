/*
 * Produces a Runnable that, each time it runs, validates the inputs, writes the patched zip to
 * updatePath and verifies the result. The listener hears PATCH_APPLYING once the input checks
 * pass, then one final status. The listener field is read when the task runs, so it may be set
 * after build.
 */
package com.baidu.mapframework.component.comcore.impl.patch.apply.builder;

import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener.UpdateStatus;
import com.baidu.mapframework.component.comcore.util.ComMd5Util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.sigpipe.jbsdiff.Patch;

/**
 * Builds the task that makes a component's new zip from its old zip and a bsdiff patch, checking
 * the md5 of the old zip and the patch before and of the new zip after.
 */
public class PatchApplyTaskBuilder {
    private final String oldPath;
    private final String updatePath;
    private final String patchPath;
    private final String oldMd5;
    private final String updateMd5;
    private final String patchMd5;
    private UpdateListener listener;

    public PatchApplyTaskBuilder(String oldPath, String updatePath, String patchPath,
                                 String oldMd5, String updateMd5, String patchMd5) {
        this.oldPath = oldPath;
        this.updatePath = updatePath;
        this.patchPath = patchPath;
        this.oldMd5 = oldMd5;
        this.updateMd5 = updateMd5;
        this.patchMd5 = patchMd5;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public Runnable build() {
        return new Runnable() {
            @Override
            public void run() {
                report(apply());
            }
        };
    }

    private UpdateStatus apply() {
        // The checks run cheapest first. A missing file gives FILE_NOT_FOUND before any md5 is
        // computed, and a bad md5 on the old zip or the patch stops before the output file is
        // opened.
        if (!new File(oldPath).isFile() || !new File(patchPath).isFile()) {
            return UpdateStatus.FILE_NOT_FOUND;
        }
        if (!ComMd5Util.checkMd5(oldPath, oldMd5) || !ComMd5Util.checkMd5(patchPath, patchMd5)) {
            return UpdateStatus.MD5_NOT_MATCH;
        }
        // Reached only when both inputs pass, so early failures produce a single status report.
        report(UpdateStatus.PATCH_APPLYING);
        OutputStream out = null;
        try {
            out = new FileOutputStream(updatePath);
            // Both inputs are read fully into memory before patching, and any exception from
            // reading or patching becomes APPLY_FAILED.
            Patch.patch(readFile(oldPath), readFile(patchPath), out);
        } catch (Exception e) {
            return UpdateStatus.APPLY_FAILED;
        } finally {
            try {
                if (out != null) {
                    // The stream is closed here, before the md5 check below, so the whole output
                    // is on disk when it is hashed.
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return ComMd5Util.checkMd5(updatePath, updateMd5) ? UpdateStatus.UPDATE_SUCCESS
                : UpdateStatus.MD5_NOT_MATCH;
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        // Sized from the file length; readFully throws if fewer bytes arrive, and apply reports
        // that as APPLY_FAILED.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }

    private void report(UpdateStatus status) {
        if (listener != null) {
            listener.onStatus(status);
        }
    }
}
