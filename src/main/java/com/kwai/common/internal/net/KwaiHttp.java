/*
 * Turns a Java interface into HTTP calls through a dynamic proxy and runs them on OkHttp. Each
 * interface call becomes a KwaiHttpRequest built by KwaiHttpRequestFactory, wrapped in a
 * KwaiHttpDescriber without any network activity. The caller then either calls requestSync, which
 * blocks and returns the Gson-parsed body or null, or subscribe, which enqueues the call and
 * delivers results to a KwaiHttpSubscriber on the main thread. Both paths share request, which
 * picks the client and converts the request. Afterwards the raw JSON is copied into the result
 * through an optional setJson method.
 */
package com.kwai.common.internal.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.kwai.common.internal.log.Flog;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class KwaiHttp {

    private KwaiHttp() {

    }

    /**
     * Single shared instance, created lazily by the holder class on the first call; class
     * initialisation makes that creation happen once, even across threads.
     */
    public static KwaiHttp ins() {
        return KwaiHttpHolder.INSTANCE;
    }


    /**
     * Returns a proxy on which every method call returns a new KwaiHttpDescriber. Each interface
     * method must therefore declare a return type the describer can be cast to, or the call fails
     * with ClassCastException. Nothing is sent until requestSync or subscribe is called on the
     * returned describer.
     */
    public <T> T create(Class<T> httpInterface) {
        //动态代理
        T result = (T) Proxy.newProxyInstance(httpInterface.getClassLoader(), new Class[]{httpInterface}, new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] args) throws Throwable {
                //创建 KwaiHttpRequest
                KwaiHttpRequest kwaiHttpRequest = KwaiHttpRequestFactory.create(method, args);

                //创建KwaiHttpDescriber
                KwaiHttpDescriber kwaiHttpDescriber = new KwaiHttpDescriber(kwaiHttpRequest);
                return kwaiHttpDescriber;
            }
        });

        return result;
    }


    private static class KwaiHttpHolder {
        private static KwaiHttp INSTANCE = new KwaiHttp();
    }


    /**
     * Holds one request and how to run it. T is only the caller's expected result type: the sync
     * path parses with the request's own result type, while the async path takes the type from the
     * subscriber's class.
     */
    public static class KwaiHttpDescriber<T> {
        /**
         * Optional client set by setOKHttpClient; when it is null, request picks one on each call.
         */
        private OkHttpClient okHttpClient;

        private KwaiHttpRequest kwaiHttpRequest;
        /**
         * Bound to the main looper, so subscriber callbacks run on the main thread whatever thread
         * created the describer.
         */
        private Handler mainThreadHandler;

        private KwaiHttpSubscriber<T> subscriber;

        public KwaiHttpDescriber(KwaiHttpRequest kwaiHttpRequest) {
            this.kwaiHttpRequest = kwaiHttpRequest;
            this.mainThreadHandler = new Handler(Looper.getMainLooper());
        }


        /**
         * Shared by both public entry points. With async true it enqueues and returns null at
         * once; otherwise it blocks and returns the parsed body, or null on an IO error or an
         * unsuccessful response.
         */
        private T request(boolean async) {
            OkHttpClient okHttpClient = this.okHttpClient;
            // Client choice: a client set by setOKHttpClient wins; otherwise no cookies means the
            // shared default client, and any cookies mean a client built for them. The choice is
            // kept in a local, so it is made again on every call.
            if (okHttpClient == null) {
                if (kwaiHttpRequest.getCookies().isEmpty()) {
                    okHttpClient = KwaiOKHttpManager.ins().getDefaultOKHttpClient();
                } else {
                    okHttpClient = KwaiOKHttpManager.ins().createOKHttpClient(kwaiHttpRequest.getCookies());
                }
            }

            Request request = convertKwaiRequest2OkHttpRequest(kwaiHttpRequest);

            Call okHttpCall = okHttpClient.newCall(request);

            if (async) {
                okHttpCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // The ping task runs on the OkHttp callback thread before the failure is
                        // posted to the main thread.
                        KwaiNetPingTask.doPingTask(call, e);
                        if (subscriber != null) {
                            mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    subscriber.onFailure(e);
                                }

                            });
                        }
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // A successful response with a null body, or with no subscriber set,
                        // produces no callback at all.
                        if (response != null && response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                // string() reads the whole body and closes it, so the body is not
                                // read again below.
                                final String s = body.string();
                                Flog.d("onResponse", s);
                                if (subscriber != null) {
                                    try {
                                        // The result class comes from the subscriber's first
                                        // implemented interface. The subscriber must therefore
                                        // directly implement KwaiHttpSubscriber with a concrete
                                        // class argument; e.g. an anonymous
                                        // KwaiHttpSubscriber<LoginInfo> yields LoginInfo. Anything
                                        // else makes a cast fail and ends in the catch below.
                                        Type genericType = subscriber.getClass()
                                                .getGenericInterfaces()[0];
                                        Class resType = (Class) ((ParameterizedType) genericType)
                                                .getActualTypeArguments()[0];

                                        final T result = (T) new GsonBuilder().create().fromJson(s, resType);

                                        try {
                                            //把json数据反序列到T结果Bean的setJson(String json)方法始终能得到json
                                            Method method = result.getClass().getMethod("setJson", String.class);
                                            if (method != null) {
                                                method.invoke(result, s);
                                            }
                                        } catch (Exception e) {
                                            Flog.e("KwaiHttp", "NoSuchMethodException: setJson");
                                        }
                                        mainThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A throw from onResponse is turned into onFailure
                                                // for the same subscriber, so one call can see both
                                                // callbacks.
                                                try {
                                                    subscriber.onResponse(result);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    subscriber.onFailure(ex);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        // Parse and type-resolution errors are reported here
                                        // directly on the OkHttp thread rather than posted to the
                                        // main thread.
                                        Flog.e("KwaiHttp", Log.getStackTraceString(e));
                                        subscriber.onFailure(e);
                                    }
                                }
                            }
                        } else {
                            // An unsuccessful response is closed before the failure is posted; its
                            // code is still readable after close and becomes the exception
                            // message, e.g. 404 gives an Exception with message 404.
                            if (response != null) {
                                response.close();
                            }
                            mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (subscriber == null) {
                                        return;
                                    }
                                    int code = -1;
                                    if (response != null) {
                                        code = response.code();
                                        subscriber.onFailure(new Exception(code + ""));
                                    } else {
                                        subscriber.onFailure(new Exception("response is null"));
                                    }
                                }
                            });
                        }
                    }
                });
                return null;
            } else {
                try {
                    // execute blocks the current thread; IO errors are logged and lead to a null
                    // return.
                    Response response = okHttpCall.execute();
                    return convertResponse2Bean(response, kwaiHttpRequest.getResType());
                } catch (IOException e) {
                    Flog.e("KwaiHttp", Log.getStackTraceString(e));
                }
            }

            return null;

        }

        /**
         * Builds the OkHttp request: default headers first, then the method and body, then the
         * URL.
         */
        private Request convertKwaiRequest2OkHttpRequest(KwaiHttpRequest kwaiHttpRequest) {

            Request.Builder builder = new Request.Builder();

            for (Map.Entry<String, String> entry : kwaiHttpRequest
                    .getDefaultHeaders().entrySet()) {
                // Null or empty header values are sent as empty strings, since OkHttp does not
                // accept a null header value.
                builder.addHeader(entry.getKey(), TextUtils.isEmpty(entry
                        .getValue()) ? "" : entry.getValue());
            }

            // Method code 2 means GET and 1 means POST; any other code leaves the builder's
            // default method, GET, with no body.
            if (kwaiHttpRequest.method() == 2) {
                builder.get();
            } else if (kwaiHttpRequest.method() == 1) {
                // POST parameters go either as one JSON object with a UTF-8 JSON media type, or as
                // a URL-encoded form in which each value is converted with toString.
                if (kwaiHttpRequest.isFormatParams2Json()) {

                    MediaType mediaType = MediaType
                            .parse("application/json; charset=utf-8");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        for (Map.Entry<String, Object> entry : kwaiHttpRequest
                                .params().entrySet()) {
                            jsonObject.put(entry.getKey(), entry.getValue());
                        }

                        RequestBody requestBody = RequestBody.create(
                                mediaType, jsonObject.toString());
                        builder.post(requestBody);
                    } catch (JSONException e) {
                        Log.e("KwaiHttp", Log.getStackTraceString(e));
                    }

                } else {
                    FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    for (Map.Entry<String, Object> entry : kwaiHttpRequest
                            .params().entrySet()) {
                        formBodyBuilder.add(entry.getKey(), entry
                                .getValue().toString());
                    }

                    RequestBody formBody = formBodyBuilder.build();
                    builder.post(formBody);
                }
            }

            builder.url(kwaiHttpRequest.url());
            return builder.build();
        }


        /**
         * Sync counterpart of onResponse: parses a successful body with Gson into resType and
         * passes the raw JSON to setJson when the result has that method. It returns null for a
         * null or unsuccessful response, a missing body, an IO error or a null parse result. A
         * Gson syntax error is unchecked and is not caught here, so it reaches the caller of
         * requestSync.
         */
        private T convertResponse2Bean(Response response, Type resType) {
            T result = null;
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        String json = body.string();

                        result = (T) new GsonBuilder().create().fromJson(json, resType);

                        try {
                            //把json数据反序列到T结果Bean的setJson(String json)方法始终能得到json
                            Method method = result.getClass().getMethod("setJson", String.class);
                            if (method != null) {
                                method.invoke(result, json);
                            }
                        } catch (Exception e) {
                            Flog.e("KwaiHttp", "NoSuchMethodException: setJson");
                        }


                    } catch (IOException e) {
                        Flog.e("KwaiHttp", Log.getStackTraceString(e));
                    }
                }
            } else if (response != null) {
                // Unsuccessful responses are closed here; successful ones are closed by string().
                response.close();
            }
            return result;
        }


        /**
         * Blocks the calling thread until the body is parsed; returns null on failure.
         */
        public T requestSync() {
            return request(false);
        }

        /**
         * Overrides the client choice for this describer; it must be called before requestSync or
         * subscribe to take effect.
         */
        public KwaiHttpDescriber setOKHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }


        /**
         * The subscriber is stored before the call is enqueued, so every callback finds it set;
         * the method returns at once.
         */
        public void subscribe(KwaiHttpSubscriber<T> subscriber) {
            this.subscriber = subscriber;
            request(true);
        }
    }

    /**
     * Receives the outcome of a call, normally on the main thread apart from the direct onFailure
     * in onResponse. Implement it with a concrete type argument so the result class can be read by
     * reflection.
     */
    public interface KwaiHttpSubscriber<T> {
        public void onResponse(T t);

        public void onFailure(Exception e);
    }

}
