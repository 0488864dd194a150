package com.acme.testpsicotecnicos;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.acme.testpsicotecnicos";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "17.7";
}
