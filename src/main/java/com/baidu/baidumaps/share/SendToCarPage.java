package com.baidu.baidumaps.share;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.util.SysOSAPIv2;

public class SendToCarPage extends WebShellPage {
    private String uid;
    private String poiName;
    private String poiAddr;
    private String tel;
    private int poiX;
    private int poiY;

    /**
     * True only when arguments were present, so the goback link does nothing when the page had no
     * arguments.
     */
    private boolean awaitingBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadArguments();
        return view;
    }

    @Override
    protected boolean dispatchPageEvent(PageEvent event, String param) {
        switch (event) {
        case ShouldOverrideUrl:
            // Prefix matches, so a link with extra query text still matches; returning true keeps
            // the web view from loading it.
            if (param.startsWith("bdapi://selectlexus")) {
                sendToLexus();
                return true;
            }
            if (param.startsWith("bdapi://goback")) {
                // Later goback links are still consumed but do nothing once the flag has been
                // cleared.
                if (awaitingBack) {
                    awaitingBack = false;
                    goBack();
                }
                return true;
            }
            break;
        case PageFinished:
            injectSendInfo();
            return false;
        default:
            break;
        }
        return false;
    }

    private void loadArguments() {
        Bundle args = getArguments();
        // Without arguments, no page URL is set here and the POI fields stay null or 0. The URL
        // goes in as an argument, since the web shell reads its URL from the arguments later.
        if (args != null) {
            args.putString("webview_url", "http://client.map.example/sendtocar/");
            uid = args.getString("uid");
            poiName = args.getString("poi_name");
            poiAddr = args.getString("poi_addr");
            tel = args.getString("tel");
            poiX = args.getInt("poi_x");
            poiY = args.getInt("poi_y");

            // Address and phone become empty strings, while uid and poiName may stay null until
            // injectSendInfo replaces them.
            if (poiAddr == null) {
                poiAddr = "";
            }
            if (tel == null) {
                tel = "";
            }
            awaitingBack = true;
        }
    }

    private void sendToLexus() {
        Bundle poiBundle = new Bundle();
        poiBundle.putString("uid", uid);
        poiBundle.putString("poi_name", poiName);
        poiBundle.putString("poi_addr", poiAddr);
        poiBundle.putInt("poi_x", poiX);
        poiBundle.putInt("poi_y", poiY);
        poiBundle.putString("tel", tel);

        Intent intent = new Intent();
        // The POI travels as one nested bundle under a single extra key, and the page leaves right
        // after starting the task.
        intent.setAction("baidumaps.intent.action.SENDTOLEXUS");
        intent.putExtra("com.baidu.BaiduMap.POI_BUNDLE", poiBundle);
        TaskManagerFactory.getTaskManager().navigateToTask(getActivity(),
                intent);
        goBack();
    }

    private void injectSendInfo() {
        String hasBluetooth;
        // getDefaultAdapter returns null on devices without Bluetooth, which the page receives as
        // "0".
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            hasBluetooth = "1";
        } else {
            hasBluetooth = "0";
        }

        // These assignments change the fields themselves, so a later selectlexus sends "" instead
        // of null for these three.
        uid = uid == null ? "" : uid;
        poiAddr = poiAddr == null ? "" : poiAddr;
        poiName = poiName == null ? "" : poiName;
        // The JSON object is wrapped in single quotes as one script string argument; the city name
        // slot is always filled with "".
        String jsfunc = "javascript:%s('{\"uid\":\"%s\",\"x\":\"%s\",\"y\":\"%s\",\"poi_name\":\"%s\","
                + "\"poi_cityname\":\"%s\",\"poi_address\":\"%s\",\"cuid\":\"%s\",\"bluetooth\":\"%s\"}')";
        SysOSAPIv2 os = SysOSAPIv2.getInstance();
        // uid, poiName and poiAddr go through the escaping; the coordinates are boxed ints printed
        // in decimal.
        jsfunc = String.format(jsfunc, "setInfo", escapeForScript(uid), poiX, poiY,
                escapeForScript(poiName), "", escapeForScript(poiAddr), os.getCuid(), hasBluetooth);
        webView.loadUrl(jsfunc);
    }

    /**
     * 先按 JSON 字符串转义，再按单引号包围的 JS 字符串转义
     */
    private static String escapeForScript(String value) {
        // Backslashes are doubled first so later replacements are not doubled again. Example: a"b
        // becomes a\"b for JSON, then a\\"b in the script; the script string yields a\"b, and
        // parsing that as JSON yields a"b. A single quote becomes \' so it cannot end the script
        // string.
        String json = value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        return json.replace("\\", "\\\\").replace("'", "\\'");
    }

}
