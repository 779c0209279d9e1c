package com.alrirex._internal;

/** Unchecked exception that may wrap a cause. */
final public class WrappedRuntimeException extends RuntimeException {
  private static final long serialVersionUID = -6468967874576651628L;

  /**
   * Has no cause and no message, so getCause() returns null.
   */
  public WrappedRuntimeException() {
  }

  public WrappedRuntimeException( Throwable cause) {
    super( cause );
  }
}
