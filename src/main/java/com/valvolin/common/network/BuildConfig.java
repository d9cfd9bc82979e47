package com.valvolin.common.network;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.valvolin.common.network";
  public static final String Environment = "release";
  public static final String userBaseUrl = "https://api-user.example";
  public static final String xbactivityBaseUrl = "https://api-activity.example";
  public static final String metisBaseUrl = "https://api-course.example";
  public static final String shareBaseUrl = "https://share.example";
  public static final String insuranceBaseUrl = "https://insurance.example";
  // Field from default config.
  public static final int XB_VERSION_CODE = 808001;
  // Field from default config.
  public static final String XB_VERSION_NAME = "8.8.1";
}
