/*
 * Measures this app's CPU usage as a percentage rounded to two decimals. On API 26 and above it
 * runs top once and reads this process's row. Below that it reads /proc/stat and the process's
 * stat file, keeping both open in static fields with the last totals, so each call measures the
 * interval since the previous call and the first returns 0. Zero is also returned when privacy is
 * not enabled or an error occurs.
 */
package com.kwai.common.performance.cpuinfo;

import android.os.Build;
import android.text.TextUtils;

import com.kwai.common.permission.PermissionRemindManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class CpuUtil {
    /**
     * Opened on the first call; later calls rewind both files to offset 0 instead of reopening
     * them.
     */
    private static RandomAccessFile mAppStatFile;
    /**
     * Totals from the previous sample; both stay null until the first call stores a baseline.
     */
    private static Long mLastAppCpuTime;
    private static Long mLastCpuTime;
    private static RandomAccessFile mProcStatFile;

    // Share of CPU time used by this process since the previous call, from /proc/stat and /proc/<pid>/stat.
    private static float getCPUData() {
        // Stays 0 on the baseline call and when any exception is caught.
        float f = 0.0f;
        try {
            long parseLong;
            long parseLong2;
            if (mProcStatFile == null || mAppStatFile == null) {
                mProcStatFile = new RandomAccessFile("/proc/stat", "r");
                mAppStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
            } else {
                mProcStatFile.seek(0);
                mAppStatFile.seek(0);
            }
            String readLine = mProcStatFile.readLine();
            String readLine2 = mAppStatFile.readLine();
            // Split on single spaces: the first line of /proc/stat is "cpu" then two spaces, so
            // index 1 is empty and counters start at index 2 (user, nice, system, idle, iowait,
            // irq, softirq).
            String[] strsSplit = readLine.split(" ");
            String[] strsSplit2 = readLine2.split(" ");
            parseLong = Long.parseLong(strsSplit[2]) + Long.parseLong(strsSplit[3]);
            parseLong2 = ((((Long.parseLong(strsSplit[4]) + parseLong) + Long.parseLong(strsSplit[5])) + Long.parseLong(strsSplit[6])) + Long.parseLong(strsSplit[7])) + Long.parseLong(strsSplit[8]);
            // Zero-based indices 13 and 14 of the process stat line are utime and stime.
            parseLong = Long.parseLong(strsSplit2[13]) + Long.parseLong(strsSplit2[14]);
            if (mLastCpuTime == null && mLastAppCpuTime == null) {
                mLastCpuTime = Long.valueOf(parseLong2);
                mLastAppCpuTime = Long.valueOf(parseLong);
            } else {
                // Example: app time 500 to 530 while total time 10000 to 10600 gives 30 / 600 ×
                // 100 = 5.0.
                f = (((float) (parseLong - mLastAppCpuTime.longValue())) / ((float) (parseLong2 - mLastCpuTime.longValue()))) * 100.0f;
                mLastCpuTime = Long.valueOf(parseLong2);
                mLastAppCpuTime = Long.valueOf(parseLong);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Returns the position of the first whitespace-separated token containing "CPU", such as
     * "[%CPU]" in top's header, or -1 when none does.
     */
    private static int getCPUIndex(String str) {
        int i = 0;
        if (str.contains("CPU")) {
            String[] strsSplit = str.split("\\s+");
            while (i < strsSplit.length) {
                if (strsSplit[i].contains("CPU")) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    // Reads this process's value in the CPU column of one "top" run, divided by the core count.
    private static float getCpuDataForO() {
        float f = 0.0f;
        int i = -1;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("top -n 1");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                String trim = readLine.trim();
                if (TextUtils.isEmpty(trim)) {
                    continue;
                }
                int cPUIndex = getCPUIndex(trim);
                // A header line resets the column index; a row whose first token equals this
                // process id is read at that index, and rows before any header are skipped.
                if (cPUIndex != -1) {
                    i = cPUIndex;
                } else if (i != -1 && trim.split("\\s+")[0].equals(String.valueOf(android.os.Process.myPid()))) {
                    String[] strsSplit = trim.split("\\s+");
                    if (strsSplit.length > i) {
                        String value = strsSplit[i];
                        if (value.endsWith("%")) {
                            value = value.substring(0, value.lastIndexOf("%"));
                        }
                        // Example: "80%" becomes 80, and on 8 cores that gives 10.
                        f = Float.parseFloat(value) / ((float) Runtime.getRuntime().availableProcessors());
                        break;
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            f = 0.0f;
        } finally {
            // The top process is destroyed whether or not a value was read.
            if (process != null) {
                process.destroy();
            }
        }
        return f;
    }

    public static float getCpuUsage() {
        if (!PermissionRemindManager.isPrivacyEnable()) {
            return 0.0f;
        }
        // Example: 12.3456 × 100 = 1234.56 rounds to 1235, and 1235 / 100 = 12.35.
        return ((float) Math.round((Build.VERSION.SDK_INT >= 26 ? getCpuDataForO() : getCPUData()) * 100.0f)) / 100.0f;
    }
}
