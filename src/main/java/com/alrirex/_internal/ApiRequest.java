/*
 * Builds a backend URL from an endpoint, a version prefix and a formatted path. build needs
 * endpoint and version set first; they have no setter here, only package access.
 */
package com.alrirex._internal;

/** A backend URL: endpoint, API version prefix and path. */
public final class ApiRequest {
    public enum ApiVersion {
        V2("/v2");

        final String prefix;

        ApiVersion(String prefix) {
            this.prefix = prefix;
        }
    }

    String endpoint;
    ApiVersion version;
    private String path = "";

    public ApiRequest path(String format, Object... args) {
        this.path = String.format(format, args);
        return this;
    }

    public String build() {
        // A trailing slash is cut so the prefix doesn't double it: endpoint "host/" with "/v2" and
        // path "/items" gives "host/v2/items".
        String base = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        return base + version.prefix + path;
    }
}
