/*
 * Checked exception that carries only a message, with no cause.
 */
package com.baidu.platform.comapi.newsearch.exception;

public class SearchException extends Exception {
    public SearchException(String message) {
        super(message);
    }
}
