/*
 * Checked exception for handshake failures; both constructors fix the error code at 1002,
 * optionally with a message.
 */
package com.alrirex._internal;

final public class HandshakeException extends CodedException {
  private static final long serialVersionUID = -1426533877490484964L;

    public HandshakeException() {
    super( 1002 );
  }

  public HandshakeException(String string) {
    super( 1002, string );
  }
}
