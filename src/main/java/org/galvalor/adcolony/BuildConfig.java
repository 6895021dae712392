package org.galvalor.adcolony;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean QA_BUILD = false;
  public static final boolean LIBRARY_DEBUG = false;
  public static final String APPLICATION_ID = "org.galvalor.adcolony";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "3.7.4-glide4x-21";
  public static final String VERSION_NAME_FULL = "3.7.4-glide4x-21-release";
  public static final int STARK_VC = 340;
}
