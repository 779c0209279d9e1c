/*
 * Event exposing a File through getFile; nothing in this class assigns the field.
 */
package com.baidu.baidumaps.common.beans;

import com.baidu.mapframework.common.beans.BaseEvent;

import java.io.File;

public class FileEvent extends BaseEvent {
    private File file;

    public File getFile() {
        return this.file;
    }
}
