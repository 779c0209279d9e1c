package com.baidu.mapframework.commonlib.asynchttp;

/**
 * Receives the response body as bytes.
 */
public abstract class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {
}
