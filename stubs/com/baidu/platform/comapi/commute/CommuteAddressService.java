package com.baidu.platform.comapi.commute;

import android.net.Uri;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Stand-in for the engine's commute-address client (the native engine is not rebuilt): submit sends
 * the home and company addresses with the account's bduss to the commute service (qt=commute on
 * the map services' host) and hands its answer, {"error": e, "bdstate": s}, to the listener on the
 * calling thread's looper. An unreachable service answers error 1 with bdstate 1, so no account
 * is dropped.
 */
public class CommuteAddressService {
    private static final CommuteAddressService INSTANCE = new CommuteAddressService();
    private CommuteAddressListener listener;
    private String bduss;
    private String home;
    private String homeLoc;
    private String company;
    private String companyLoc;

    public static CommuteAddressService getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(CommuteAddressListener listener) {
        this.listener = listener;
    }

    public synchronized void setAddresses(String bduss, String home, String homeLoc, String company,
                                          String companyLoc) {
        this.bduss = bduss;
        this.home = home;
        this.homeLoc = homeLoc;
        this.company = company;
        this.companyLoc = companyLoc;
    }

    public synchronized void submit() {
        final CommuteAddressListener target = listener;
        String url = new Uri.Builder().scheme("http").encodedAuthority("client.map.example")
                .encodedPath("/phpui2/").appendQueryParameter("qt", "commute")
                .appendQueryParameter("bduss", bduss == null ? "" : bduss)
                .appendQueryParameter("home", home == null ? "" : home)
                .appendQueryParameter("home_loc", homeLoc == null ? "" : homeLoc)
                .appendQueryParameter("company", company == null ? "" : company)
                .appendQueryParameter("company_loc", companyLoc == null ? "" : companyLoc)
                .build().toString();
        new AsyncHttpClient().get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                int error = 1;
                int bdState = 1;
                try {
                    JSONObject json = new JSONObject(response);
                    error = json.getInt("error");
                    bdState = json.getInt("bdstate");
                } catch (Exception e) {
                    error = 1;
                }
                report(target, error, bdState);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                report(target, 1, 1);
            }
        });
    }

    private static void report(CommuteAddressListener target, int error, int bdState) {
        if (target != null) {
            target.onStatusChanged(error, bdState);
        }
    }
}
