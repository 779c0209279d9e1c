package com.alrirex._internal;

/**
 * Checked exception with an optional message describing an encoding failure.
 */
public final class EncodeException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Instantiates a new encode exception.
   */
  public EncodeException() {
  }

  /**
   * Instantiates a new encode exception.
   *
   * @param message the message
   */
  public EncodeException(String message) {
    super(message);
  }
}
