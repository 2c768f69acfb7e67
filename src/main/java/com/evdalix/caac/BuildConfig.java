package com.evdalix.caac;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.evdalix.caac";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 123;
    public static final String VERSION_NAME = "2.0.2";
    public static final String OAK = "YOUR_OAK_KEY";
    public static final String UTSVersion = "42363638463930";
}
