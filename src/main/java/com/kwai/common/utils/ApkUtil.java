/*
 * Computes an MD5 fingerprint of the app's first signing certificate as lowercase hex and keeps it
 * in a static cache. getApkSign returns the cached value when it is non-empty. Otherwise it takes
 * the global context, reads the package signatures through getSignMd5Str, and hashes them with
 * encryptionMD5.
 */
package com.kwai.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.kwai.common.GlobalData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkUtil {

    /**
     * Hashes the bytes with MD5 and writes each digest byte as two lowercase hex characters, so a
     * 16-byte digest gives 32 characters. If the MD5 algorithm is unavailable, the result is an
     * empty string.
     */
    public static String encryptionMD5(byte[] signList) {
        MessageDigest messageDigest = null;
        StringBuffer buf = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(signList);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255. A value below 16, such as
                // 0x0A, gives the single character "a", so a zero is added in front to make "0a".
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    buf.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    buf.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    /**
     * Cache filled by getApkSign. An empty result is stored but is not treated as final: the
     * emptiness check makes the next call compute it again.
     */
    private static String mSign = null;
    public static String getApkSign() {
        if(!TextUtils.isEmpty(mSign)) {
            return mSign;
        }
        Context context = GlobalData.getContext();
        // Without a context nothing is cached, so a later call made once the context exists will
        // compute the value.
        if(context == null) {
            return "";
        }
        mSign = getSignMd5Str(context);
        return mSign;
    }

    /**
     * 获取签名md5值
     */
    public static String getSignMd5Str(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(DataUtil.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature entry is hashed. Any failure falls to the catch and yields
            // an empty string, including a missing package or an empty signature array.
            byte[] certificate = packageInfo.signatures[0].toByteArray();
            return encryptionMD5(certificate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
