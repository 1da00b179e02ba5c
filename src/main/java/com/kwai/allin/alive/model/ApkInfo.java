/*
 * Four public fields and no behaviour; versionCode is held as a long.
 */
package com.kwai.allin.alive.model;

/**
 * An installed package.
 */
public class ApkInfo {
    public String packageName;
    public String versionName;
    public String name;
    public long versionCode;
}
