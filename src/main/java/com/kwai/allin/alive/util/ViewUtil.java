/*
 * Static view helpers: decode a downscaled bitmap from a file path, convert dp to pixels and read
 * the full screen size. They also show a tip, either as one reused long toast or through the
 * global callback, re-posting through the global handler when called off the main thread.
 */
package com.kwai.allin.alive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.kwai.allin.alive.GlobalConfig;

public class ViewUtil {

    // 计算应该缩放多少，例如值为2，则是缩小2倍
    private static int calculateSampleSize(
            BitmapFactory.Options options,
            int reqWidth,
            int reqHeight) {
        // Example: a 4000x3000 image with a 1000x800 request halves to 2000x1500; at size 1 both
        // exceed the request, so the size becomes 2; at 2, 1000 is not above 1000, so 2 is
        // returned.
        final int width = options.outWidth;
        final int height = options.outHeight;
        int sampleSize = 1;

        // Downsampling starts only when both dimensions exceed the request; otherwise the image
        // decodes at full size with 1.
        if (height > reqHeight && width > reqWidth) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            // Doubling keeps the size a power of two and stops before either dimension would fall
            // below the requested size.
            while ((halfWidth / sampleSize) > reqWidth
                    && (halfHeight / sampleSize) > reqHeight) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * One shared toast is created lazily and reused, so a new message replaces the text of the
     * current one.
     */
    private static Toast mToast;

    public static Bitmap decodeSampleBitmapFromLocal(String uri, int width,
            int height) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels; the sample
        // size is derived from them before the real decode.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, option);
        option.inSampleSize = calculateSampleSize(option, width, height);
        option.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(uri, option);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel, e.g. 10dp at density 2.75 gives
        // 27.5 + 0.5, cast to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int[] result = new int[2];
        if (windowManager != null) {
            DisplayMetrics metric = new DisplayMetrics();

            //for navigation bar, use realmetrics
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Real metrics include the area taken by system decorations such as the navigation
                // bar, on API 17 and up.
                windowManager.getDefaultDisplay().getRealMetrics(metric);
            } else {
                windowManager.getDefaultDisplay().getMetrics(metric);
            }
            result[0] = metric.widthPixels;
            result[1] = metric.heightPixels;
        }
        // A width of zero means the window manager was missing or reported nothing, so resource
        // display metrics are used instead.
        if (result[0] == 0) {
            result[0] = context.getResources().getDisplayMetrics().widthPixels;
            result[1] = context.getResources().getDisplayMetrics().heightPixels;
        }

        return result;
    }


    public static void showToast(final String msg) {
        // Off the main thread, the same call is posted to the global handler and this invocation
        // returns; without a handler it continues on the current thread.
        if (Looper.myLooper() != Looper.getMainLooper()
                && GlobalConfig.getHandler() != null) {
            GlobalConfig.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
            return;
        }

        // When tips can't be shown as toasts, the message goes to the global callback; if that is
        // null too, it is dropped.
        if (GlobalConfig.getInstance().canShowTip()) {
            if (mToast == null) {
                mToast = Toast.makeText(GlobalConfig.getContext(), "", 1);
            }
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.show();
        } else if (GlobalConfig.getInstance().getGlobalCallBack() != null) {
            GlobalConfig.getInstance().getGlobalCallBack().onShowTip(msg);
        }
    }

}
