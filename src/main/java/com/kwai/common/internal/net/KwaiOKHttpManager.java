/*
 * Builds OkHttp clients that copy the shared client from OkHttpManager and set a cookie jar that
 * sends cookies but never stores any. ins() gives a lazily created singleton.
 * getDefaultOKHttpClient caches one client without extra cookies, while createOKHttpClient makes a
 * fresh client for a given cookie map on every call.
 */
package com.kwai.common.internal.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Clients for KwaiHttp: built on OkHttpManager's shared client, with a cookie jar that sends
 * KwaiHttpRequest's default cookies plus the request's own cookies.
 */
public class KwaiOKHttpManager {

    private OkHttpClient mDefaultClient;

    private KwaiOKHttpManager() {
    }

    public static KwaiOKHttpManager ins() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static KwaiOKHttpManager INSTANCE = new KwaiOKHttpManager();
    }

    public synchronized OkHttpClient getDefaultOKHttpClient() {
        if (mDefaultClient == null) {
            // Created on first use under the object lock, so concurrent callers share one client.
            mDefaultClient = createOKHttpClient(null);
        }
        return mDefaultClient;
    }

    public OkHttpClient createOKHttpClient(Map<String, String> cookies) {
        return OkHttpManager.getOkHttpClient(null).newBuilder()
                .cookieJar(new KwaiCookieJar(cookies))
                .build();
    }

    private static class KwaiCookieJar implements CookieJar {
        private final Map<String, String> extraCookies;

        KwaiCookieJar(Map<String, String> extraCookies) {
            // A null map becomes an empty one, so loadForRequest can loop without a check. A
            // non-null map is kept by reference, so later changes to it show up in later requests.
            this.extraCookies = extraCookies == null ? Collections.<String, String>emptyMap() : extraCookies;
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            // Copied into a new list, so the extra cookies can be added without touching the
            // collection getDefaultCookie returns.
            List<Cookie> cookies = new ArrayList<>(KwaiHttpRequest.getDefaultCookie(url));
            for (Map.Entry<String, String> entry : extraCookies.entrySet()) {
                if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                    continue;
                }
                // Each extra cookie is host-only for the request's host, so it matches that exact
                // host and none of its subdomains.
                cookies.add(new Cookie.Builder().hostOnlyDomain(url.host())
                        .name(entry.getKey()).value(entry.getValue()).build());
            }
            return cookies;
        }
    }
}
