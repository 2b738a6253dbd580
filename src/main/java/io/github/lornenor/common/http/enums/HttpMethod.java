/*
 * Defines the HTTP request methods as constants, one per verb.
 */
package io.github.lornenor.common.http.enums;

public enum HttpMethod {
  GET,
  POST,
  PUT,
  DELETE,
  HEAD,
  OPTIONS,
  PATCH,
  TRACE
}
