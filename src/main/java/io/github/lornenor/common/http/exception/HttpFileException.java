/*
 * An unchecked exception, so callers need not declare it; each constructor hands its message and
 * cause straight to RuntimeException.
 */
package io.github.lornenor.common.http.exception;

public class HttpFileException extends RuntimeException {
  private static final long serialVersionUID = 1L;
  
  public HttpFileException() {}
  
  public HttpFileException(String message) {
    super(message);
  }
  
  public HttpFileException(String message, Throwable cause) {
    super(message, cause);
  }
  
  public HttpFileException(Throwable cause) {
    super(cause);
  }
}
