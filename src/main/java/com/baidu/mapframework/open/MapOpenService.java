/*
 * Bound service that gives its binder only to clients presenting a time-based token. onBind
 * compares the api_token extra with tokens built for the current and the next period boundary, and
 * returns null on mismatch. Through the binder a client registers a callback. The service then
 * initializes the component platform and, once it is ready, hands the client a new
 * ComDispatcherStub bound to that platform.
 */
package com.baidu.mapframework.open;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.AppStatus;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComRuntimeManager;
import com.baidu.mapframework.open.aidl.IMapOpenService;
import com.baidu.mapframework.open.aidl.IOpenClientCallback;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.TokenEncoder;

public class MapOpenService extends Service {
    private static final String TAG = MapOpenService.class.getName();


    /**
     * A single binder instance is returned to every successful bind.
     */
    private IMapOpenService.MapOpenServiceStub binder = new IMapOpenService.MapOpenServiceStub() {

        @Override
        public void registerCallback(final IOpenClientCallback callback) throws RemoteException {
            Logger.log(TAG, "getComOpenClient");

            // Platform init runs even for a null callback; only the delivery of the stub is
            // skipped then.
            ComInitiator.getInstance().init();
            ComInitiator.getInstance().addCallback(new ComInitiator.PlatformCallback() {

                @Override
                public void onPlatformReady(ComRuntimeManager platform) {
                    Logger.log(TAG, "ComInitiator finish", String.valueOf(platform.hashCode()));
                    try {
                        if (callback != null) {
                            ComDispatcherStub stub = new ComDispatcherStub(platform);
                            callback.onCallback(stub);
                        }
                    } catch (Exception e) {
                        // Errors while delivering the stub, such as a failed remote call, are
                        // logged and dropped.
                        Log.d(TAG, "ComInitiator error", e);
                    }
                }
            });
        }
    };

    public MapOpenService() {
    }

    @Override
    public void onCreate() {
        Logger.log(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "onDestroy");
        super.onDestroy();
        BaiduMapApplication application = BaiduMapApplication.getInstance();
        AppStatus appStatus = application.getAppState();
        // With app state NONE this only logs; the service does not exit the app.
        if (AppStatus.NONE.equals(appStatus)) {
            Logger.log(TAG, "onDestroy exitApp");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(TAG, "onBind", intent.toString());
        String token = intent.getStringExtra(TOKEN_EXTRA);
        if (verifyToken(token)) {
            Logger.log(TAG, "verifyToken success");
            return binder;
        }
        Logger.log(TAG, "verifyToken failed");
        return null;
    }

    private static final String TOKEN_EXTRA = "api_token";
    /**
     * Length of one token window in milliseconds, since it is applied to currentTimeMillis.
     */
    private static final long TOKEN_PERIOD = 354354;

    public boolean verifyToken(String token) {
        Logger.log(TAG, "verifyToken");
        long time = System.currentTimeMillis();
        // For example, time 1000000 gives remainder 291292, periodStart 708708 and ahead 1063062.
        // A token built from either boundary is accepted.
        long remainder = time % TOKEN_PERIOD;
        long periodStart = time - remainder;
        long ahead = periodStart + TOKEN_PERIOD;
        return TextUtils.equals(buildToken(ahead), token) || TextUtils.equals(buildToken(periodStart), token);
    }

    public String buildToken(long time) {
        Logger.log(TAG, "build token", String.valueOf(time));
        StringBuilder sb = new StringBuilder();

        char[] ch = String.valueOf(time).toCharArray();

        // separators after every third digit ('&' after every sixth), none among the last few digits
        for (int i = 0; i < ch.length; i++) {
            sb.append(ch[i]);
            int pos = i + 1;
            // Separators are added only while more than three digits follow. For example, 1063062
            // (7 digits) gets '=' after position 3, where 4 digits remain, and nothing after 6,
            // giving "106=3062" before encoding.
            if (ch.length - pos > 3) {
                if (pos % 6 == 0) {
                    sb.append('&');
                } else if (pos % 3 == 0) {
                    sb.append('=');
                }
            }
        }

        String ret = sb.toString();
        return TokenEncoder.encode(ret);

    }

}
