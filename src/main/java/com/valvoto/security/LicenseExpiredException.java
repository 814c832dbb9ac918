/*
 * Unchecked exception that AppLoader checks for to show its expiry message.
 */
package com.valvoto.security;

public class LicenseExpiredException extends RuntimeException {

  public LicenseExpiredException() {
    super();
  }
  public LicenseExpiredException(String message) {
    super(message);
  }

}
