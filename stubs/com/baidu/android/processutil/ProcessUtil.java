package com.baidu.android.processutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native process utility library: the pids of the processes that run under a
 * uid, read from /proc/<pid>/status ("Uid:" line, real uid first).
 */
public class ProcessUtil {
    public static int[] getPidsByUid(int uid) {
        List<Integer> pids = new ArrayList<Integer>();
        File[] dirs = new File("/proc").listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                String name = dir.getName();
                if (name.matches("\\d+") && uidOf(new File(dir, "status")) == uid) {
                    pids.add(Integer.parseInt(name));
                }
            }
        }
        int[] result = new int[pids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = pids.get(i);
        }
        return result;
    }

    private static int uidOf(File status) {
        try {
            BufferedReader in = new BufferedReader(new FileReader(status));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.startsWith("Uid:")) {
                        return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            // the process ended, or its status is not readable
        }
        return -1;
    }
}
