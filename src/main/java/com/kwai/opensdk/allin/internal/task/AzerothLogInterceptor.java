/*
 * An OkHttp interceptor that times each call and reports it through the Logger its creator passes
 * in. The level is read once per request and can be changed at any time.
 */
package com.kwai.opensdk.allin.internal.task;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs the middleware's HTTP calls: at BASIC one line per request and one per answer; failed
 * calls and non-2xx answers go to Logger.logError instead.
 */
public class AzerothLogInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC
    }

    public interface Logger {
        void log(String message);

        void logError(String msg);
    }

    private final Logger logger;
    /**
     * volatile, so setLevel on one thread affects the next request on any thread. It starts at
     * NONE, so nothing is logged until a level is set.
     */
    private volatile Level level = Level.NONE;

    public AzerothLogInterceptor(Logger logger) {
        this.logger = logger;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // At NONE the request passes straight through, with no timing.
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.logError("<-- HTTP FAILED " + request.url() + ": " + e);
            // The exception is rethrown so OkHttp still sees the failure; logging does not swallow
            // it.
            throw e;
        }
        // toMillis truncates, so an answer arriving 1,500,000 ns after the start logs as 1ms.
        String line = "<-- " + response.code() + " " + response.message() + " " + request.url()
                + " (" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms)";
        // isSuccessful holds only for codes 200 to 299, so a 304 or a 404 goes to logError.
        if (response.isSuccessful()) {
            logger.log(line);
        } else {
            logger.logError(line);
        }
        return response;
    }
}
