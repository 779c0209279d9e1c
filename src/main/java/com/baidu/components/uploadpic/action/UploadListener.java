/*
 * Receives a dispatched action's model, how it ended, and the action itself.
 */
package com.baidu.components.uploadpic.action;

import com.baidu.components.uploadpic.model.BaseModel;
import com.baidu.request.RequestAdapter;

public interface UploadListener {

    void onComplete(BaseModel baseModel, ActionStatus type, RequestAdapter action);
}
