/*
 * Stand-in for the maker's middleware library (com.kwai.middleware.azeroth), which no public registry
 * serves. Written from the project's calls only: it holds the common parameters the app gives at init.
 */
package com.kwai.middleware.azeroth.network;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public interface InitApiRequesterParams {
    List<String> getHosts();

    boolean useHttps();

    boolean useStandardSSLSocketFactory();

    BaseApiParams getApiParams();

    List<Interceptor> getCustomApiInterceptors();

    void reprocessOkHttpClientBuilder(OkHttpClient.Builder builder);
}
