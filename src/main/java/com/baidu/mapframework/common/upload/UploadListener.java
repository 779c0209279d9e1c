/*
 * Reports an upload's result: success, or failure with the server error number.
 */
package com.baidu.mapframework.common.upload;

public interface UploadListener {

    void onSuccess();

    void onFailure(int code);

}
