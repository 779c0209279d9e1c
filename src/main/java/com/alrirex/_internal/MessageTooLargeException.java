/*
 * Checked exception whose two constructors both fix the error code at 1009, optionally with a
 * message text.
 */
package com.alrirex._internal;

/** {@link CodedException} with error code 1009. */
final public class MessageTooLargeException extends CodedException {
  private static final long serialVersionUID = 6908339749836826785L;

  public MessageTooLargeException() {
    super( 1009 );
  }

  public MessageTooLargeException(String string) {
    super( 1009, string );
  }
}
