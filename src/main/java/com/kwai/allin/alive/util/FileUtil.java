package com.kwai.allin.alive.util;

import com.kwai.common.utils.DataUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil {

    /**
     * Size as text, e.g. "1.50M".
     */
    public static String getFileSizeStr(long size) {
        return DataUtil.getFileSizeStr(size);
    }

    /**
     * Digest of the file in lower-case hex; type is a MessageDigest name such as "md5" or
     * "SHA-256". Empty when the file can't be read.
     */
    public static String getFileSign(String path, String type) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                int v = b & 0xff;
                if (v < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
