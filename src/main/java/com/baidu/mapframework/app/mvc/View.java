package com.baidu.mapframework.app.mvc;

import java.util.Observer;

/**
 * A view of a controller: registered with {@link Controller#registerView(View)}, it is told of
 * each change through {@link #update}.
 */
public interface View extends Observer {
}
