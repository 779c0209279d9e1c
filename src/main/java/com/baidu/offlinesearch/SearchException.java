/*
 * Thrown by querySearch when the component manager rejects a request.
 */
package com.baidu.offlinesearch;

public class SearchException extends Exception {
}
