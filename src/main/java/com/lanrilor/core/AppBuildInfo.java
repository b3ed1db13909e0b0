package com.lanrilor.core;

/**
 * Utility class to store and retrieve information related to the application building.
 */
public final class AppBuildInfo {
    public static final String PACKAGE_NAME = "com.lanrilor.core";
    /**
     * Constants fixed at build time; IS_DEBUG false matches BUILD_TYPE "release".
     */
    public static final boolean IS_DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int SDK_VERSION = 21;
    public static final String VERSION_NAME = "20.1.60-SNAPSHOT";
    public static final String BUILD_HASH = "3024f37c26c6a20796ae3a5d9d87ec90";
}
