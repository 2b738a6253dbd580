/*
 * Unchecked exception for a request refused because it exceeds the configured rate.
 */
package io.github.lornenor.common.http.exception;

public class RateLimitException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public RateLimitException(String message) {
    super(message);
  }
}
