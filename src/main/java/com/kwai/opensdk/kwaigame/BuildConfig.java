package com.kwai.opensdk.kwaigame;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.kwai.opensdk.kwaigame";

    public static final boolean DEBUG = false;

    /**
     * Mirror the Android Gradle build type name.
     */
    public static final String BUILD_TYPE = "release";

    public static final String VERSION_NAME = "2.1.8";

    public static final String BRANCH = "2.1/hotfix-2.1.8";

    /**
     * 当前版本 SDK
     */
    public static final int VERSION_CODE = 20108;

    /**
     * 当前渠道 ks
     */
    public static final String CHANNEL = "ks";

    /**
     * 当前 flavor
     */
    public static final String FLAVOR = "";

    public static final String SDK_NAME = "allinsdk";
}
