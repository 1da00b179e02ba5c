package com.kwai.common.permission.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpGet;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.common.permission.bean.PermissionBean;

/**
 * SDK server request for the texts that explain why each permission is asked; the caller passes
 * the game's app id (kwai_app_id).
 */
public interface PermissionRequest {

    @KwaiHttpGet(host = KwaiHttpHost.USER, path = "/permission/info")
    KwaiHttp.KwaiHttpDescriber<PermissionBean> requestPermissionInfo(@KwaiHttpParam("app_id") String scope);
}
