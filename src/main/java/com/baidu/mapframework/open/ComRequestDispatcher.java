/*
 * Keeps a list of RequestChecker per component id and decides whether an incoming request matches
 * a known protocol. Only the main map id has checkers: route search, then POI search, registered
 * in that order in the constructor. checkRequest tries them in that order and accepts on the first
 * one that returns true.
 */
package com.baidu.mapframework.open;

import android.os.Build;
import android.os.RemoteException;

import com.baidu.mapframework.component2.request.ComRequestTask;
import com.baidu.mapframework.component2.request.model.BundleParams;
import com.baidu.mapframework.open.exception.CheckFailedException;
import com.baidu.mapframework.open.handler.PoiSearchHandler;
import com.baidu.mapframework.open.handler.RouteSearchHandler;
import com.baidu.platform.comapi.util.Logger;

import java.util.HashMap;
import java.util.LinkedList;

public class ComRequestDispatcher {
    private static final String TAG = ComRequestDispatcher.class.getName();
    private final HashMap<String, LinkedList<RequestChecker>> checkersByComId = new HashMap<String, LinkedList<RequestChecker>>();

    public ComRequestDispatcher() {
        registerChecker("map.android.baidu.mainmap", new RouteSearchHandler());
        registerChecker("map.android.baidu.mainmap", new PoiSearchHandler());
    }

    /**
     * Creates the list on first use of an id; registering the same checker twice adds it twice.
     */
    private void registerChecker(String comId, RequestChecker checker) {
        LinkedList<RequestChecker> checkers = checkersByComId.get(comId);
        if (checkers == null) {
            checkers = new LinkedList<RequestChecker>();
            checkersByComId.put(comId, checkers);
        }
        checkers.add(checker);
    }

    public boolean checkRequest(String comId, BundleParams params, ComRequestTask.RequestMethod method) throws RemoteException {
        Logger.log(TAG, "check watchComRequest");
        LinkedList<RequestChecker> checkers = checkersByComId.get(comId);
        if (checkers != null) {
            try {
                for (RequestChecker checker : checkers) {
                    // A CheckFailedException from any checker ends the loop at once, even if a
                    // later checker would have accepted.
                    if (checker.check(comId, method, params)) {
                        return true;
                    }
                }
            } catch (CheckFailedException e) {
                return raiseRemoteError("request protocol error, " + e.getMessage());
            }
        }
        // Reached when the id has no checkers or none of them accepted.
        return raiseRemoteError("no such request protocol");
    }

    private boolean raiseRemoteError(String errMsg) throws RemoteException {
        // Above ICE_CREAM_SANDWICH the error is thrown as RemoteException; below it false is
        // returned, so callers must handle both outcomes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            throw new RemoteException(errMsg);
        }
        return false;
    }
}
