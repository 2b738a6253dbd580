/*
 * Unchecked exception raised when bytes cannot be turned back into an object, keeping the
 * underlying cause.
 */
package io.github.lornenor.common.serializer.exception;

public class DeserializeException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public DeserializeException(String message, Throwable cause) {
    super(message, cause);
  }

  public DeserializeException(Throwable cause) {
    super(cause);
  }
}
