/*
 * Stand-in for the maker's middleware library (com.kwai.middleware.azeroth), which no public registry
 * serves. Written from the project's calls only: it holds the common parameters the app gives at init.
 */
package com.kwai.middleware.azeroth.configs;

public interface InitCameraSdkParams {
    Long getHardwareEncodeTestSuccessAverageCostTime();

    Integer getHardwareEncodeTestSuccessResolution();

    int getScreenWidth();

    int getScreenHeight();

    String getSocName();

    long getRomAvailableSize();

    long getMemoryTotalSize();

    int getCpuMaxFrequency();

    long getRomTotalSize();

    Boolean isHardwareEncodeCrashHappened();

    long getMemoryAvailableSize();

    int getCpuCoreCount();

    String getBoardPlatform();

    Boolean isHardwareEncodeTestResult();
}
