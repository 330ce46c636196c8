package com.obroria.retosnovelas;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obroria.retosnovelas.single";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fullads";
  public static final int VERSION_CODE = 45;
  public static final String VERSION_NAME = "1.7.3";
}
