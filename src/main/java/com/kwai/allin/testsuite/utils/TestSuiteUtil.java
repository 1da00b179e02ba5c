/*
 * Static helpers for the test suite. They hex-encode the MD5 of a byte array, which is also used
 * to hash the app's first signing certificate. They also load an asset as a Bitmap and report
 * orientation from the display size. Failures are printed and returned as "" or null rather than
 * thrown.
 */
package com.kwai.allin.testsuite.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kwai.common.GlobalData;
import com.kwai.common.utils.DataUtil;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TestSuiteUtil {
    /**
     * Returns 32 lowercase hex characters, two per digest byte, or "" if MD5 is unavailable.
     */
    public static String encryptionMD5(byte[] key) {
        // 用来将字节转换成 16 进制表示的字符
        StringBuffer stringBuffer = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(key);
            byte[] tmp = md.digest();
            for (int i = 0; i < tmp.length; i++) {
                // 0xFF & maps a signed byte to 0..255, e.g. -1 becomes 255 and prints ff; values
                // below 16 print one digit, so 10 gives "a" and is padded to "0a".
                if (Integer.toHexString(0xFF & tmp[i]).length() == 1) {
                    stringBuffer.append("0").append(Integer.toHexString(0xFF & tmp[i]));
                } else {
                    stringBuffer.append(Integer.toHexString(0xFF & tmp[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

   public static Bitmap getAssetsBitmap(String name) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream; null comes back when the asset is missing or can't
        // be decoded.
        try (InputStream inputStream = GlobalData.getContext().getAssets().open(name)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String getSignMd5Str(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(DataUtil.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed; any lookup failure returns "".
            byte[] cert = packageInfo.signatures[0].toByteArray();
            return encryptionMD5(cert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isLand(Context context) {
        Context applicationContext = context.getApplicationContext();
        int width = applicationContext.getResources().getDisplayMetrics().widthPixels;
        int height = applicationContext.getResources().getDisplayMetrics().heightPixels;
        //根据屏幕的长宽 判断横竖屏
        if (width > height) {
            return true;

        } else {
            return false;
        }
    }
}
