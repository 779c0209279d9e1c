/*
 * Runs a nearby open-map search and turns its answer into one handler message. Each search bumps a
 * generation counter and sets running. A reply is acted on only if its generation is still
 * current, and is parsed into the data manager; report sends at most one message, and only while
 * running. Cancelling the progress dialog clears running, so the pending reply is dropped.
 */
package com.baidu.baidumaps.openmap.search;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.openmap.data.OpenmapDataManager;
import com.baidu.baidumaps.openmap.manager.OpenmapRequest;
import com.baidu.baidumaps.openmap.net.OpenmapCallback;
import com.baidu.baidumaps.openmap.net.OpenmapParser;
import com.baidu.entity.pb.Openlist;
import com.baidu.mapframework.widget.MProgressDialog;

/**
 * Searches one open map around the user for the open-map page. The handler gets 1 to show the
 * results, 2 when nothing is nearby, 0 when the search failed; a cancelled search reports nothing.
 */
public class OpenmapSearcher {
    private Handler handler;
    private boolean running;
    /**
     * Example: a search started while an earlier one is pending makes this 2, so the first reply,
     * carrying token 1, is ignored.
     */
    private int generation;

    public final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            running = false;
            MProgressDialog.dismiss();
        }
    };

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void search(String mapId, String geoTableId, String brand) {
        running = true;
        final int token = ++generation;
        // Cleared before sending; parseList sets it again once results arrive.
        OpenmapDataManager.getInstance().listLoaded = false;
        new OpenmapRequest().requestList(mapId, geoTableId, true, brand, 0, 0, new OpenmapCallback() {
            @Override
            public void onSuccess(byte[] responseBody) {
                if (token != generation) {
                    return;
                }
                int what = 0;
                try {
                    Openlist list = (Openlist) OpenmapParser.parse(responseBody, 2);
                    if (list != null) {
                        what = OpenmapDataManager.getInstance().parseList(list);
                    }
                } catch (Exception e) {
                    what = 0;
                }
                report(what);
            }

            @Override
            public void onFailure(byte[] responseBody) {
                if (token == generation) {
                    report(0);
                }
            }
        }, null);
    }

    private void report(int what) {
        if (running && handler != null) {
            // Cleared before sending, so a search yields at most one message.
            running = false;
            Message.obtain(handler, what).sendToTarget();
        }
    }
}
