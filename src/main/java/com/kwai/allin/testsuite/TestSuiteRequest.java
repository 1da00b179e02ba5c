package com.kwai.allin.testsuite;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpGet;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;

/**
 * SDK server request: is this id (device id or game id) on the game's white list of the given
 * type?
 */
public interface TestSuiteRequest {

    @KwaiHttpGet(host = KwaiHttpHost.USER, path = "/white_list/check")
    KwaiHttp.KwaiHttpDescriber<TestSuiteResponse> getWhiteList(@KwaiHttpParam("app_id") String appId,
                                                              @KwaiHttpParam("type") String type,
                                                              @KwaiHttpParam("id") String id);
}
