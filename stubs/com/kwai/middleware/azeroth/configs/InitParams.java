/*
 * Stand-in for the maker's middleware library (com.kwai.middleware.azeroth), which no public registry
 * serves. Written from the project's calls only: it holds the common parameters the app gives at init.
 */
package com.kwai.middleware.azeroth.configs;

import com.kwai.middleware.azeroth.network.InitApiRequesterParams;

public interface InitParams {
    InitApiRequesterParams getApiRequesterParams();

    InitCameraSdkParams getCameraSdkParams();

    InitCommonParams getCommonParams();

    long sdkConfigRequestBkgIntervalMs();
}
