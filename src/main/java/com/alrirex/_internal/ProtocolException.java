/*
 * Checked exception whose three constructors all fix the error code at 1002, taking no argument, a
 * message or a cause.
 */
package com.alrirex._internal;

/** {@link CodedException} with error code 1002. */
final public class ProtocolException extends CodedException {
  private static final long serialVersionUID = -9016496369828887591L;

  public ProtocolException() {
    super( 1002 );
  }

  public ProtocolException(String string) {
    super( 1002, string );
  }

  public ProtocolException( Throwable cause ) {
    super( 1002, cause );
  }
}
