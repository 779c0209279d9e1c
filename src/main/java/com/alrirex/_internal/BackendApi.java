/*
 * Declares the three backend operations; each returns a ParsedFuture whose value the supplied
 * ResponseParser produces.
 */
package com.alrirex._internal;

import org.json.JSONObject;

public interface BackendApi {
    <T> ParsedFuture<T> getFloorPlan(ResponseParser<T> parser, String floor);

    <T> ParsedFuture<T> postDeviceModel(ResponseParser<T> parser, JSONObject json);

    <T> ParsedFuture<T> getByUrl(ResponseParser<T> parser, String url);
}
