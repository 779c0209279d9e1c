/*
 * Subclass of ModelBase with no members, extended by the error events.
 */
package com.baidu.baidumaps.common.beans;

public class ErrorBase extends ModelBase {
}
