package com.alrirex._internal;

import java.io.IOException;

interface ResponseCallback {
    void onResponse(Exchange response) throws IOException;

    void onFailure(IOException e);
}
