package com.alrirex._internal;

/**
 * Checked exception with an optional message describing a decoding failure.
 */
public final class DecodeException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Instantiates a new decode exception.
   */
  public DecodeException() {
  }

  /**
   * Instantiates a new decode exception.
   *
   * @param message the message
   */
  public DecodeException(String message) {
    super(message);
  }
}
