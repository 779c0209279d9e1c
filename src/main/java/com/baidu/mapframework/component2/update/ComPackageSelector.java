/*
 * Decides which remote packages to fetch: it sorts them with VersionComparator, keeps each one
 * that every filter accepts, passes it to a ComDownloadTask, and collects the ComInfo of each
 * successful install.
 */
package com.baidu.mapframework.component2.update;

import android.content.Context;

import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.update.policy.LocalComChecker;
import com.baidu.mapframework.component2.update.policy.NetworkGate;
import com.baidu.mapframework.component2.update.policy.UpdateFilter;
import com.baidu.mapframework.component2.update.policy.VersionComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComPackageSelector {
    private List<UpdateFilter> strategies;
    private VersionComparator comparator;

    /**
     * Returns null for a null or empty list or a null task; otherwise returns a list that may be
     * empty.
     */
    public List<ComInfo> selectUpdates(List<RemotePackageInfo> packages, ComDownloadTask task) {
        if(! (packages==null || packages.isEmpty() || task==null)) {

            // reset previous state
            resetStrategies();

            // Sorts the caller's list in place, so packages are downloaded in comparator order.
            Collections.sort(packages, comparator);

            List<ComInfo> result = new ArrayList<>();
            for(RemotePackageInfo remote : packages) {
                if(matchesAllStrategies(remote)) {
                    // Packages are downloaded one at a time on the calling thread; a failed
                    // download is left out of the result.
                    ComInfo comInfo = task.download(remote);
                    if(comInfo != null) {
                        result.add(comInfo);
                    }
                }
            }

            return result;
        }

        return null;
    }

    private boolean matchesAllStrategies(RemotePackageInfo remote) {
        for(UpdateFilter matchStrategy : strategies) {
            // Filters run in the order they were added and stop at the first refusal, so
            // NetworkGate is not asked about a package LocalComChecker rejects.
            if(!matchStrategy.shouldUpdate(remote)) {
                return false;
            }
        }
        return true;
    }

    private void resetStrategies() {
        for(UpdateFilter matchStrategy : strategies) {
            matchStrategy.reset();
        }
    }

    public ComPackageSelector(Context context) {
        initStrategies(context);
        comparator = new VersionComparator();
    }

    private void initStrategies(Context context) {
        strategies = new ArrayList<>();
        strategies.add(new LocalComChecker(context));
        strategies.add(new NetworkGate(context));
    }

}
