/*
 * Detects shakes with the accelerometer. onResume registers with SensorManager and onPause
 * unregisters, with an AtomicBoolean preventing duplicate registration or unregistration. Each
 * reading with any axis above 14 counts as a hit. A hit within 1000 ms of the previous hit
 * increments the counter, and a longer gap resets it to 0. When the counter reaches three, the
 * listener fires and the counter returns to 0.
 */
package com.kwai.allin.testsuite;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.kwai.common.internal.log.Flog;

import java.util.concurrent.atomic.AtomicBoolean;

public class TestSuiteShake implements SensorEventListener {
    private static final String TAG = "TestSuiteShake";

    public interface OnShakeListener {
        void onShake();
    }

    /**
     * 判定为摇晃的加速度阈值
     */
    private static final int SENSOR_VALUE = 14;
    /**
     * 摇动次数
     */
    private static final int SHAKE_COUNT = 3;

    /**
     * 连续摇晃次数
     */
    private int mShakeCount = 0;
    /**
     * 摇晃时时间戳
     */
    private long mCurTime = 0;
    /**
     * 传感器管理
     */
    private SensorManager mSensorManager = null;
    /**
     * 回调函数
     */
    private OnShakeListener mOnShakeListener = null;

    /**
     * This is true only between a registering onResume and the next onPause.
     */
    private AtomicBoolean mIsBegin = new AtomicBoolean(false);

    public TestSuiteShake(Context context) {
        // 获得传感器管理
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 停止监听传感器
     */
    public void onPause() {
        if (mIsBegin.get()) {
            mSensorManager.unregisterListener(this);
            mIsBegin.set(false);
        }
    }

    /**
     * 开始监听传感器
     */
    public void onResume() {
        if (!mIsBegin.get()) {
            // 注册传感器
            mSensorManager.registerListener(this,
                    mSensorManager.getDefaultSensor(
                            Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
            mIsBegin.set(true);
        }
    }

    /**
     * 实现传感器事件
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 传感器信息改变时执行该方法
        int sensorType = event.sensor.getType();
        // values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {

            // Each axis is compared in absolute value, so a strong motion in either direction
            // along any single axis counts.
            if ((Math.abs(values[0]) > SENSOR_VALUE || Math.abs(values[1]) > SENSOR_VALUE || Math
                    .abs(values[2]) > SENSOR_VALUE)) {

                long currentTime = System.currentTimeMillis();

                Flog.d(TAG, "time:" + (currentTime - mCurTime));
                // Trace: the first hit after a pause of over 1 s sets the count to 0, and three
                // more hits spaced at most 1 s apart raise it to 3 and fire. That takes four
                // strong readings in total.
                if (currentTime - mCurTime <= 1000) {
                    mShakeCount++;
                } else {
                    mShakeCount = 0;
                }

                // The timestamp updates on every hit, so the 1000 ms window is measured between
                // consecutive hits, not from the first one.
                mCurTime = currentTime;
                Flog.d(TAG, "mShakeCount:" + mShakeCount);
                // Without a listener the count keeps growing, so the first hit after one is set
                // fires at once if that hit falls within the window.
                if (mShakeCount >= SHAKE_COUNT && mOnShakeListener != null) {
                    mOnShakeListener.onShake();
                    mShakeCount = 0;
                }
            }
        }
    }

    /**
     * 设置摇一摇回调
     * @param listener
     */
    public void setOnShakeListener(OnShakeListener listener) {
        this.mOnShakeListener = listener;
    }
}
