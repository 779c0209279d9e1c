package com.baidu.mapframework.app.mvc;

import java.util.Observer;

/**
 * A controller: watches its models as an Observer and tells its registered views of changes.
 */
public interface Controller extends Observer {
    void registerView(View view);

    void unRegisterView(View view);

    void notifyChange(Object object);
}
