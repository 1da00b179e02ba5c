/*
 * Routes tagged debug and error logging to an injected Logger when one is set, else to
 * android.util.Log, prefixing every tag with "BOX_", so d("life", msg) logs under "BOX_life".
 */
package com.kwai.allin.alive.plugin.log;

import com.kwai.allin.alive.Logger;
import com.kwai.allin.alive.api.ILog;

/**
 * 日志输出
 */
public class Log implements ILog {

    public static final String TAG = "BOX_";

    public static Logger logger;

    public static void d(String tag, String msg){
        if (logger != null){
            logger.d(TAG + tag, msg);
        } else {
            android.util.Log.d(TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg){
        if (logger != null){
            logger.e(TAG + tag, msg);
        }else {
            android.util.Log.e(TAG + tag, msg);
        }
    }


    @Override
    public void setLogger(Logger logger) {
        Log.logger = logger;
    }
}
