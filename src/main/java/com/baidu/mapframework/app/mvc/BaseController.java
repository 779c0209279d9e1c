package com.baidu.mapframework.app.mvc;

import java.util.Observable;

/**
 * A controller whose registered views get every {@link #notifyChange(Object)} as update(this,
 * object).
 */
public abstract class BaseController extends Observable implements Controller {

    @Override
    public void registerView(View view) {
        addObserver(view);
    }

    @Override
    public void unRegisterView(View view) {
        deleteObserver(view);
    }

    @Override
    public void notifyChange(Object object) {
        setChanged();
        notifyObservers(object);
    }

    @Override
    public void update(Observable observable, Object data) {
    }
}
