package com.kwai.common.internal.net;

import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.NetworkUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The shared OkHttp client of the SDK (timeouts, HttpCostInterceptor) and the default request
 * builder that carries the SDK's default headers.
 */
public class OkHttpManager {
    private static final String TAG = "OkHttpManager";
    private static final long TIMEOUT_SECONDS = 15;
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient sOkHttpClient;

    /**
     * Returns the shared client, or, for a non-null interceptor, a client that shares its pool and
     * adds that interceptor.
     */
    public static synchronized OkHttpClient getOkHttpClient(Interceptor interceptor) {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(SERVER_HOST)
                    .addInterceptor(new HttpCostInterceptor())
                    .build();
        }
        if (interceptor == null) {
            return sOkHttpClient;
        }
        return sOkHttpClient.newBuilder().addInterceptor(interceptor).build();
    }

    /**
     * Developer property "allin_server_host" (e.g. http://127.0.0.1:18930): when set, every request
     * of the SDK goes there instead of to the host its URL names; path and query stay.
     */
    private static final Interceptor SERVER_HOST = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl server = HttpUrl.parse(GlobalData.getPropertieByKey("allin_server_host", ""));
            if (server == null) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    };

    /**
     * A new builder with the same default headers as KwaiHttp requests (null values sent as "").
     */
    public static Request.Builder getDefaultRequestBuild() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : new KwaiHttpRequest().getDefaultHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue());
        }
        return builder;
    }

    /**
     * Logs a failed call under the caller's tag before handing it on.
     */
    public static class OkHttpCallBack implements Callback {
        private final String tag;
        private final Callback callback;

        public OkHttpCallBack(String tag, Callback callback) {
            this.tag = tag;
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Flog.e(tag, "request fail " + call.request().url() + " " + e);
            if (callback != null) {
                callback.onFailure(call, e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            } finally {
                response.close();
            }
        }
    }

    /**
     * Blocking requests over the shared client, argument order as the box's HttpUtil passes them
     * (url, params, [data,] headers): default headers plus headers, params in the query (get,
     * postData) or the body (postFrom as a form, postFormJSON as JSON). Each returns the body of a
     * 2xx response, or null.
     */
    public static class HttpProxyImpl {

        public static String get(String url, Map<String, String> params, Map<String, String> headers) {
            return execute(builder(headers).get().url(NetworkUtil.buildUrl(url, params)));
        }

        public static String postFrom(String url, Map<String, String> params, Map<String, String> headers) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            return execute(builder(headers).post(form.build()).url(url));
        }

        public static String postFormJSON(String url, Map<String, String> params, Map<String, String> headers) {
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, NetworkUtil.buildJson(params));
            return execute(builder(headers).post(body).url(url));
        }

        public static String postData(String url, Map<String, String> params, String data, Map<String, String> headers) {
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, data == null ? "" : data);
            return execute(builder(headers).post(body).url(NetworkUtil.buildUrl(url, params)));
        }

        private static Request.Builder builder(Map<String, String> headers) {
            Request.Builder builder = getDefaultRequestBuild();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            return builder;
        }

        private static String execute(Request.Builder builder) {
            Request request = builder.build();
            try {
                Response response = getOkHttpClient(null).newCall(request).execute();
                try {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        return body.string();
                    }
                    Flog.e(TAG, "request fail " + response.code() + " " + request.url());
                } finally {
                    response.close();
                }
            } catch (IOException e) {
                Flog.e(TAG, "request fail " + request.url() + " " + e);
            }
            return null;
        }
    }
}
