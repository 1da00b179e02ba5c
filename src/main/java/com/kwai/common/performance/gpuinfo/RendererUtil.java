/*
 * Detects the device's GPU renderer name by briefly attaching an OpenGL surface to the main
 * activity, then caches the name in memory and in shared preferences. render() builds a
 * GLSurfaceView on the UI thread and adds it to the decor view. When its surface is created, the
 * Renderer reads GL_RENDERER on the GL thread, saves it through setGpuModel and calls
 * removeSurfaceView to detach the view on the UI thread. While the field is empty, getGpuModel()
 * falls back to the stored preference, so a name detected in an earlier run is available before
 * render() completes.
 */
package com.kwai.common.performance.gpuinfo;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.performance.PerformanceReportManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.allin.alive.util.ThreadUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RendererUtil {

    private static final String SP_KEY_GPU_MODEL = "kwai_gpu_model";

    public static RendererUtil get() {
        return RendererUtilHolder.INSTANCE;
    }

    private RendererUtil() {}

    private String mGpuModel;
    /**
     * Set by render() and cleared by removeSurfaceView(), both on the UI thread; only the most
     * recently created view is tracked.
     */
    private GLSurfaceView mGLSurfaceView;

    public String getGpuModel() {
        // The preference is read only while the field is null or empty, so a name already set by
        // setGpuModel is not replaced by the stored one.
        if (TextUtils.isEmpty(mGpuModel)) {
            mGpuModel = DataUtil.getSPValue(SP_KEY_GPU_MODEL);
        }
        return mGpuModel;
    }

    public void removeSurfaceView() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mGLSurfaceView != null) {
                        ViewGroup parent = (ViewGroup) mGLSurfaceView.getParent();
                        if (parent != null) {
                            parent.removeView(mGLSurfaceView);
                        }
                        // Cleared even when the view had no parent, so the next render() starts
                        // from a new view.
                        mGLSurfaceView = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void render() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = GlobalData.getMainActivity();
                    if (activity != null) {
                        mGLSurfaceView = new GLSurfaceView(activity);
                        // Client version 1 matches the GL10 interface the Renderer uses; nothing
                        // is drawn, so an 8-bit RGBA config with no depth or stencil buffer is
                        // enough.
                        mGLSurfaceView.setEGLContextClientVersion(1);
                        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
                        mGLSurfaceView.setRenderer(new Renderer());
                        ((ViewGroup) activity.getWindow().getDecorView()).addView(
                                mGLSurfaceView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static class Renderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs on the GL thread, where a context is current and glGetString can be called.
            String renderer = gl.glGetString(GL10.GL_RENDERER);
            Flog.d(PerformanceReportManager.TAG, "onSurfaceCreated: renderer: " + renderer);
            RendererUtil.get().setGpuModel(renderer);
            // Detaching is posted back to the UI thread, since views are removed there.
            RendererUtil.get().removeSurfaceView();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }
    }

    public void setGpuModel(String gpuModel) {
        mGpuModel = gpuModel;
        // Stored each time so getGpuModel can return the name in later runs without rendering
        // again.
        DataUtil.saveSPValue(SP_KEY_GPU_MODEL, mGpuModel);
    }

    private static class RendererUtilHolder {
        private static RendererUtil INSTANCE = new RendererUtil();
    }
}
