/*
 * Receives an action's parsed model, how it ended, and the action itself.
 */
package com.baidu.components.uploadpic.request;

import com.baidu.components.uploadpic.model.BaseModel;
import com.baidu.net.RequestAdapter;

public interface UploadListener {

    void onResult(BaseModel baseModel, ActionStatus status, RequestAdapter adapter);
}
