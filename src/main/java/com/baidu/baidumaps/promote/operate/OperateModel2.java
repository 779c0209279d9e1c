/*
 * Base for typed operation items: it pairs the raw OperateModel with the fields a subclass parses
 * from its data string.
 */
package com.baidu.baidumaps.promote.operate;

public abstract class OperateModel2 {

    private OperateModel baseModel;

    public OperateModel getBaseModel() {
        return baseModel;
    }

    public void setBaseModel(OperateModel baseOperateModel) {
        baseModel = baseOperateModel;
    }

    abstract boolean parseData(String data);
}
