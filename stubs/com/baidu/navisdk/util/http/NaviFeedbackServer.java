package com.baidu.navisdk.util.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the navigation feedback server: it keeps each accepted route comment in memory and
 * refuses one without a feedback type.
 */
public class NaviFeedbackServer {

    private static final List<Map<String, String>> sReceived = new ArrayList<Map<String, String>>();

    public static synchronized void submit(Map<String, String> params) throws IOException {
        String type = params.get("type");
        if (type == null || type.length() == 0) {
            throw new IOException("feedback type missing");
        }
        sReceived.add(params);
    }

    public static synchronized List<Map<String, String>> received() {
        return new ArrayList<Map<String, String>>(sReceived);
    }
}
