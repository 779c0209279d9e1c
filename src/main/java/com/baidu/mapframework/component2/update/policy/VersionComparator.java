/*
 * Orders remote packages for updating: higher force values come first, and within equal force
 * smaller files come first.
 */
package com.baidu.mapframework.component2.update.policy;

import com.baidu.mapframework.component2.update.RemotePackageInfo;

import java.util.Comparator;

/**
 * 组件更新顺序比较器
 */
public class VersionComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareInfos((RemotePackageInfo) lhs,
                (RemotePackageInfo) rhs);
    }
    
    public int compareInfos(RemotePackageInfo lhs, RemotePackageInfo rhs) {
        if (lhs.force > rhs.force) { // 强制更新在前
            return -1;
        } else if (lhs.force < rhs.force) {
            return 1;
        } else { 
            // For example, sizes 100 and 300 give -200, so the 100-byte package comes first.
            return (int) (lhs.size - rhs.size); // 比较文件字节大小
        }
    }
}
