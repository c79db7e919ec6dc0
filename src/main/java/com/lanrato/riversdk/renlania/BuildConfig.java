package com.lanrato.riversdk.renlania;

public final class BuildConfig {
    public static final boolean IS_DEBUG = false;
    public static final String PACKAGE_NAME = "com.lanrato.riversdk.renlania";
    public static final String BUILD_TYPE = "release";
}
