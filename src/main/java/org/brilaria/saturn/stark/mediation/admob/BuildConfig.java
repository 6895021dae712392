package org.brilaria.saturn.stark.mediation.admob;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean QA_BUILD = false;
  public static final boolean LIBRARY_DEBUG = false;
  public static final String APPLICATION_ID = "org.brilaria.saturn.stark.mediation.admob";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.0.2.8";
  public static final String VERSION_NAME_FULL = "1.0.2.8-release";
}
