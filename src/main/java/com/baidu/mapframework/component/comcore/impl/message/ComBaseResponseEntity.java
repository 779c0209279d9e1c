/*
 * Response body whose type is fixed at construction and whose content can be set or replaced
 * later; the content is null until setEntityContent is called.
 */
package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComResponseEntity;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;

public class ComBaseResponseEntity implements ComResponseEntity {

    private final ResponseEntityType type;
    /**
     * Not final, because setEntityContent may replace the content after construction.
     */
    private Object content;

    public ComBaseResponseEntity(ResponseEntityType type) {
        this.type = type;
    }

    @Override
    public ResponseEntityType getEntityType() {
        return type;
    }

    @Override
    public Object getEntityContentObject() {
        return content;
    }

    @Override
    public void setEntityContent(Object content) {
        this.content = content;
    }
}
