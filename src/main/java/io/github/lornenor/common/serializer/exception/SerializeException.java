/*
 * Unchecked exception raised when an object cannot be turned into bytes, built from a message, a
 * cause, or both.
 */
package io.github.lornenor.common.serializer.exception;

public class SerializeException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public SerializeException(String message) {
    super(message);
  }

  public SerializeException(String message, Throwable cause) {
    super(message, cause);
  }

  public SerializeException(Throwable cause) {
    super(cause);
  }
}
