package com.baidu.request;

import java.util.Map;

/**
 * A request that a dispatcher sends: where it goes and its form fields.
 */
public abstract class RequestAdapter {

    public abstract String getUrl();

    public abstract Map<String, String> getParams();
}
