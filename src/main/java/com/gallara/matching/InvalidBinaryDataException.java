package com.gallara.matching;

/**
 * Image or features data that the native side could not read; the cause tells why.
 */
public class InvalidBinaryDataException extends Exception {
  public InvalidBinaryDataException(String message, Throwable cause) {
    super(message, cause);
  }
}
