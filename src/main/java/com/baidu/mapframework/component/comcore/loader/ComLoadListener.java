/*
 * Callbacks that report progress while component models load: a pair of MD5 values per event, a
 * path that failed, completion (which may throw ComException) and status changes.
 */
package com.baidu.mapframework.component.comcore.loader;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComStatus;

/**
 * Progress of loading the component models.
 */
public interface ComLoadListener {

    void onEvent(String fileMd5, String jsonMd5);

    void onError(String path);

    void onComplete() throws ComException;

    void onStatusChanged(ComStatus status);
}
