/*
 * Content of a response, with its type: an object or JSON text.
 */
package com.baidu.mapframework.component.comcore.message;

public interface ComResponseEntity {

    ResponseEntityType getEntityType();

    Object getEntityContentObject();

    void setEntityContent(Object content);
}
