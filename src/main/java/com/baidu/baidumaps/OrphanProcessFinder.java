/*
 * Finds process ids that one process utility reports for this app's uid but that are absent from
 * the app's process list from the other utility, and returns them as an int array.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.commonlib.utils.ProcessUtil;
import com.baidu.platform.comapi.AppContext;

import java.util.ArrayList;

public class OrphanProcessFinder {

    /**
     * Returns an empty array when either list is null or empty, and null if any step throws.
     * Example: uid pids {10,11,12} and app pids {10,12} give {11}.
     */
    public static int[] getKilledPids() {

        try {
            int uid = android.os.Process.myUid();

            int[] desktoppids = ProcessUtil.getPids(AppContext.getContext());
            int[] dexpids = com.baidu.android.processutil.ProcessUtil.getPidsByUid(uid);

            ArrayList<Integer> retPids = new ArrayList<Integer>();
            if (desktoppids != null && desktoppids.length > 0 && dexpids != null
                    && dexpids.length > 0) {

                for (int pid : dexpids) {
                    if (!containsPid(desktoppids, pid)) {
                        retPids.add(pid);
                    }
                }
            }

            int nLen = retPids.size();
            int[] ret = new int[retPids.size()];
            for (int i = 0; i < nLen; ++i) {
                ret[i] = retPids.get(i);
            }

            return ret;

        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Linear scan; a null or empty array never contains the pid.
     */
    private static boolean containsPid(int[] pids, int pid) {
        if (pids == null || pids.length == 0) {
            return false;
        }

        for (int pit : pids) {
            if (pit == pid) {
                return true;
            }
        }

        return false;
    }
}
