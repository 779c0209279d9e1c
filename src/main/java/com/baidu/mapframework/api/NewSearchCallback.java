package com.baidu.mapframework.api;

/**
 * Callback that takes the answer as a SearchResponce rather than as JSON.
 */
public abstract class NewSearchCallback implements ICallBack {

    public abstract void onSuccessResponce(SearchResponce response);

    public abstract void onErrorResponce(SearchResponce response);

    @Override
    public void onComplete(String json, Object result) {
        if (result instanceof SearchResponce) {
            onSuccessResponce((SearchResponce) result);
        }
    }

    @Override
    public void onError(String errorMessage) {
    }

    @Override
    public void onCancel() {
    }
}
