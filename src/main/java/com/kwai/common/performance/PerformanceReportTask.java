/*
 * A background thread that ticks once a second while a scene is active. The UI thread counts drawn
 * frames through a Choreographer callback. Each tick takes that count as the second's fps and
 * folds it into a running min, max and sum. At the performance print interval the tick also reads
 * CPU and memory. The counters are shared by both threads and guarded by this object's monitor.
 * start() must run before startScene() or quite(), because their handler is built on this thread's
 * looper.
 */
package com.kwai.common.performance;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;

import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.performance.cpuinfo.CpuUtil;
import com.kwai.common.utils.DataUtil;

import java.util.HashMap;

/**
 * Samples the frame rate (frames the UI thread draws per second) and, at the performance print
 * interval, the CPU usage and memory of this process while a game scene runs. Values are logged
 * at the print intervals and reported as allin_sdk_fps / allin_sdk_performanceInfo at the report
 * intervals (all intervals in seconds). quite() stops sampling; the thread itself keeps running.
 */
class PerformanceReportTask extends HandlerThread {
    private static final long ONE_SECOND = 1000L;

    /**
     * Choreographer.getInstance() belongs to the calling thread, so frame callbacks are posted and
     * removed through this main-thread handler, which makes them count UI-thread frames.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built lazily in getHandler. Before start(), getLooper() returns null, and a Handler built on
     * a null looper fails.
     */
    private Handler mHandler;
    /**
     * Volatile because doFrame on the UI thread reads it without taking the lock.
     */
    private volatile boolean isStart;

    private int fpsPrintInterval = 10;
    private int fpsReportInterval = 120;
    private int performancePrintInterval = 20;
    private int performanceReportInterval = 300;

    private int seconds;
    private int frameCount;
    private int fpsSamples;
    private long fpsSum;
    /**
     * Starts at MAX_VALUE so the first sample always becomes the minimum.
     */
    private int fpsMin = Integer.MAX_VALUE;
    private int fpsMax;
    private int performanceSamples;
    private float cpuSum;
    private long memorySum;

    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            synchronized (PerformanceReportTask.this) {
                // Incremented under the lock because sample() reads and zeros the count on the
                // other thread.
                frameCount++;
            }
            // Re-posting on each frame keeps the counting going; once isStart is false, the chain
            // ends after the current frame.
            if (isStart) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!isStart) {
                return;
            }
            sample();
            synchronized (PerformanceReportTask.this) {
                if (isStart) {
                    // Removing before posting leaves at most one pending tick, even if startScene
                    // posted a tick while this one was running.
                    getHandler().removeCallbacks(this);
                    getHandler().postDelayed(this, ONE_SECOND);
                }
            }
        }
    };

    PerformanceReportTask() {
        super("allin-performance-report");
    }

    private synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper());
        }
        return mHandler;
    }

    void setFPSPrintInterval(int seconds) {
        // Kept at least 1 because sample() uses the interval as a modulus, and 0 would divide by
        // zero. For example, setFPSPrintInterval(0) means a log every second.
        fpsPrintInterval = Math.max(1, seconds);
    }

    void setFPSReportInterval(int seconds) {
        fpsReportInterval = Math.max(1, seconds);
    }

    void setPerformancePrintInterval(int seconds) {
        performancePrintInterval = Math.max(1, seconds);
    }

    void setPerformanceReportInterval(int seconds) {
        performanceReportInterval = Math.max(1, seconds);
    }

    boolean isStart() {
        return isStart;
    }

    /**
     * A second call while running is ignored, so the counters are not reset in the middle of a
     * scene.
     */
    synchronized void startScene() {
        if (isStart) {
            return;
        }
        isStart = true;
        reset();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().postFrameCallback(mFrameCallback);
            }
        });
        getHandler().postDelayed(mTick, ONE_SECOND);
    }

    synchronized void quite() {
        isStart = false;
        getHandler().removeCallbacks(mTick);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().removeFrameCallback(mFrameCallback);
            }
        });
        reset();
    }

    private void reset() {
        seconds = 0;
        frameCount = 0;
        resetFps();
        resetPerformance();
    }

    private void resetFps() {
        fpsSamples = 0;
        fpsSum = 0;
        fpsMin = Integer.MAX_VALUE;
        fpsMax = 0;
    }

    private void resetPerformance() {
        performanceSamples = 0;
        cpuSum = 0;
        memorySum = 0;
    }

    /**
     * Runs once a second on this thread.
     */
    private void sample() {
        float cpuUsage = 0;
        long memory = 0;
        // seconds is incremented later under the lock, so the +1 tests the second this tick will
        // record. With an interval of 20, CPU and memory are read at seconds 20, 40 and so on. The
        // reads happen outside the lock, so slow reads do not hold up doFrame.
        boolean samplePerformance = (seconds + 1) % performancePrintInterval == 0;
        if (samplePerformance) {
            cpuUsage = CpuUtil.getCpuUsage();
            memory = DataUtil.getAppMemory();
        }
        PerformanceReportManager manager = PerformanceReportManager.get();
        HashMap<String, String> fpsReport = null;
        HashMap<String, String> performanceReport = null;
        synchronized (this) {
            seconds++;
            int fps = frameCount;
            frameCount = 0;
            fpsSamples++;
            fpsSum += fps;
            fpsMin = Math.min(fpsMin, fps);
            fpsMax = Math.max(fpsMax, fps);
            if (seconds % fpsPrintInterval == 0) {
                // This is an integer average: 595 frames over 10 samples logs 59.
                manager.printLog("fps: " + fps + " average: " + fpsSum / fpsSamples);
            }
            if (seconds % fpsReportInterval == 0) {
                fpsReport = getFPSMap();
                // Starts a new window, so the min, max and average in each report cover only the
                // last fpsReportInterval seconds.
                resetFps();
            }
            if (samplePerformance) {
                performanceSamples++;
                cpuSum += cpuUsage;
                memorySum += memory;
                manager.printLog("cpu: " + cpuUsage + "% memory: " + memory);
            }
            // Needs at least one sample. With print 20 and report 300, a report averages 15
            // readings. With report 10, nothing has been read at second 10, so no report is made.
            if (seconds % performanceReportInterval == 0 && performanceSamples > 0) {
                performanceReport = getPerformanceInfoMap();
                resetPerformance();
            }
        }
        // Reports are sent after the lock is released, so the frame callback is not blocked while
        // reporting.
        if (fpsReport != null) {
            SDKReport.report("allin_sdk_fps", fpsReport);
        }
        if (performanceReport != null) {
            SDKReport.report("allin_sdk_performanceInfo", performanceReport);
        }
    }

    synchronized HashMap<String, String> getFPSMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("allinFps", String.valueOf(fpsSamples == 0 ? 0 : fpsSum / fpsSamples));
        // Guarded so an empty window reports 0 rather than Integer.MAX_VALUE.
        map.put("allinFpsMin", String.valueOf(fpsSamples == 0 ? 0 : fpsMin));
        map.put("allinFpsMax", String.valueOf(fpsMax));
        map.put(PerformanceReportManager.KEY_SCENE, PerformanceReportManager.get().getSceneName());
        return map;
    }

    synchronized HashMap<String, String> getPerformanceInfoMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("allinCpuUsage", String.valueOf(performanceSamples == 0 ? 0 : cpuSum / performanceSamples));
        // CPU is a float average; memory is a long average truncated by integer division.
        map.put("allinAppMemory", String.valueOf(performanceSamples == 0 ? 0 : memorySum / performanceSamples));
        map.put(PerformanceReportManager.KEY_SCENE, PerformanceReportManager.get().getSceneName());
        return map;
    }
}
