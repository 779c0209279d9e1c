package com.alrirex._internal;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Signs each request as sent: "Authorization: AlriRex key:signature", the signature being the
 * HMAC of method, path and Date header under the secret.
 */
final class AuthInterceptor implements Interceptor {
    private final String apiKey;
    private final String apiSecret;

    AuthInterceptor(String apiKey, String apiSecret) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }

    static String stringToSign(Request request) {
        String date = request.header("Date");
        return request.method() + "\n" + request.url().getPath() + "\n" + (date != null ? date : "");
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request.newBuilder()
                .header("Authorization", "AlriRex " + apiKey + ":"
                        + ProtocolUtil.signature(apiSecret, stringToSign(request)))
                .build());
    }
}
