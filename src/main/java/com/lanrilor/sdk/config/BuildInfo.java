/*
 * Compile-time constants for this build: debug off, release build type, a package name, and a
 * version code and name.
 */
package com.lanrilor.sdk.config;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.lanrilor.sdk.wrapper";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "20.1.60-SNAPSHOT";
}
