package com.nortetia.roav.charger.viva;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nortetia.roav.charger.viva";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2022-11-17 18:10:11";
  public static final int VERSION_CODE = 124;
  public static final String VERSION_NAME = "3.4.4";
}
