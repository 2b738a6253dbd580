/*
 * Unchecked wrapper for an I/O failure while executing an HTTP request.
 */
package io.github.lornenor.common.http.exception;

public class HttpIOException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public HttpIOException(Throwable cause) {
    super(cause);
  }
}
