/*
 * Unchecked exception with no members of its own, carrying no code or message.
 */
package com.alrirex._internal;

final public class InternalRuntimeException extends RuntimeException {
}
