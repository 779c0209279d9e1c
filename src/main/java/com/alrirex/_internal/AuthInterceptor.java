package com.alrirex._internal;

import java.io.IOException;

/**
 * Signs each request as sent: "Authorization: AlriRex key:signature", the signature being the
 * HMAC of method, path and Date header under the secret.
 */
final class AuthInterceptor implements eb {
    private final String apiKey;
    private final String apiSecret;

    AuthInterceptor(String apiKey, String apiSecret) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }

    static String stringToSign(eg request) {
        String date = request.d().get("Date");
        return request.c() + "\n" + request.a().getPath() + "\n" + (date != null ? date : "");
    }

    @Override
    public ej a(eb.a chain) throws IOException {
        eg request = chain.b();
        return chain.a(((HttpRequest) request).newBuilder()
                .header("Authorization", "AlriRex " + apiKey + ":"
                        + ProtocolUtil.signature(apiSecret, stringToSign(request)))
                .build());
    }
}
