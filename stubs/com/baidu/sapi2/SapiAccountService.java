/*
 * Stand-in for the sign-in SDK's account service: the portrait upload. It checks the session's
 * tokens and keeps the picture on this device as the passport server would keep it.
 */
package com.baidu.sapi2;

import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SapiAccountService {

    /** The session is no longer valid. */
    public static final int ERROR_RELOGIN = 160103;
    /** The picture is not a JPEG. */
    public static final int ERROR_FORMAT = 1605001;

    /** Where the portrait of the signed-in user is kept. */
    public static File portraitFile() {
        return new File(android.app.ActivityThread.currentApplication().getFilesDir(), "sapi_portrait.jpg");
    }

    public void setPortrait(SapiCallBack<SapiResponse> callBack, String bduss, String ptoken, String stoken,
                            byte[] image, String contentType) {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session == null || bduss == null || !bduss.equals(session.bduss)) {
            callBack.onSystemError(ERROR_RELOGIN);
            return;
        }
        if (image == null || image.length < 2 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) {
            callBack.onSystemError(ERROR_FORMAT);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(portraitFile())) {
            out.write(image);
        } catch (IOException e) {
            callBack.onNetworkFailed();
            return;
        }
        android.app.ActivityThread.currentApplication().getSharedPreferences("sapi_session", 0).edit()
                .putString("portrait", portraitFile().getAbsolutePath()).apply();
        callBack.onSuccess(new SapiResponse());
    }
}
