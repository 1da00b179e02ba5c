/*
 * Writes a game log line to logcat at the given level and appends the same line, with a timestamp,
 * to a per-day file in the folder LogReportManager names. The two-argument writeLog supplies the
 * default tag; a null level becomes DEBUG and an empty tag the default tag. File writes hold the
 * class lock and are skipped when no folder can be had or made.
 */
package com.kwai.common.internal.log;

import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.internal.manager.LogReportManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The game's own log lines: to logcat (tag "All_Game" unless given) and appended to a file per day
 * in the game log dir, which LogReportManager uploads with the SDK logs.
 */
public class GameLog {
    private static final String TAG = "All_Game";

    public static void writeLog(ILog.LogLevel level, String msg) {
        writeLog(level, TAG, msg);
    }

    public static void writeLog(ILog.LogLevel level, String tag, String msg) {
        if (level == null) {
            level = ILog.LogLevel.DEBUG;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        msg = String.valueOf(msg);
        switch (level) {
            case VERSION:
                Log.v(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case WARN:
                Log.w(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg);
                break;
            case ASSERT:
                Log.wtf(tag, msg);
                break;
            default:
                Log.d(tag, msg);
                break;
        }
        // The file line starts with the level's first letter, e.g. WARN with tag "All_Game" and
        // "hi" gives "W/All_Game: hi"; VERSION gives "V" and ASSERT "A".
        writeFile(level.name().charAt(0) + "/" + tag + ": " + msg);
    }

    /**
     * Synchronized so lines from several threads are not interleaved inside the file.
     */
    private static synchronized void writeFile(String line) {
        String dirPath = LogReportManager.getsGameLogDir();
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        // The formatters are made per call since SimpleDateFormat is not thread-safe; the yyyyMMdd
        // day picks the file, so each day gets its own game_<day>.log.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        FileWriter writer = null;
        try {
            // Append mode keeps the earlier lines of the same day.
            writer = new FileWriter(new File(dir, "game_" + day + ".log"), true);
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            // A failed write only goes to logcat; the caller never sees it.
            Log.e(TAG, "write game log failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
