/*
 * Holds the server base address in a static, reassignable field.
 */
package com.brilerio.qrscanner.endpoint;

public class AppConfig {
  public static String BASE_URL = "https://4.app-server.example/strategicerp/";
}
