/*
 * Requests discount hint data for a point through MessageCenter and turns the matching reply into
 * a model. The constructor gives ObservableTask the MessageCenter to observe, the callback and the
 * timeout. sendRequest, isExpectedData and parseResult are its hooks for sending, filtering
 * replies by type 97 and parsing the JSON content.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.beans.DefaultModel;
import com.baidu.baidumaps.common.beans.DiscountHintHolder;
import com.baidu.baidumaps.common.beans.DiscountModel;
import com.baidu.mapframework.util.task.TaskCallback;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.message.MessageCenter;
import com.baidu.platform.comapi.message.MessageResult;

import java.util.Observable;

class DiscountHintTask extends com.baidu.mapframework.util.task.ObservableTask {

    private Point point;

    @Override
    protected void sendRequest() {
        MessageCenter.getInstance().request(point);
    }

    @Override
    protected boolean isExpectedData(Observable observable, Object data) {
        if (data instanceof MessageResult) {
            MessageResult requestResult = (MessageResult) data;
            return requestResult.type == 97; // 减免信息响应码为97
        }
        return false;
    }

    /**
     * This override does nothing on abort or on timeout.
     */
    @Override
    protected void onAbort(boolean isTimeout) {
    }

    /**
     * Returns an empty DiscountHintHolder as a marker, because the parsed DiscountModel is stored
     * statically through setModel. It returns null for other data types or codes, or when fromJson
     * yields null.
     */
    @Override
    protected DefaultModel parseResult(Object data) {
        if (data instanceof MessageResult) {
            MessageResult requestResult = (MessageResult) data;
            String message = requestResult.content;
            if (requestResult.type == 97) { // 减免信息响应码为97
                DiscountModel model = DiscountModel.fromJson(message);
                if(model != null){
                    DiscountHintHolder.setModel(model);
                    return new DiscountHintHolder();
                }
            }
        }
        return null;
    }

    public DiscountHintTask(TaskCallback<DefaultModel> callback, Point point, long timeout) {
        super(MessageCenter.getInstance(), callback, timeout);
        this.point = point;
    }

}
