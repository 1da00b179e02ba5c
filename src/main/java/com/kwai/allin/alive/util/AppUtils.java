/*
 * Wraps package-manager queries: listing installed packages, resolving launch intents, reading
 * package names and signing certificates, launching apps, starting APK installs and checking
 * downloaded APK files. isFileComplete chains the others: it checks the APK's package name, then a
 * file digest against AppInfo.md5, where either MD5 or SHA-256 is accepted, then an MD5 of the
 * signing certificate against AppInfo.sign. Certificates from installed packages and from APK
 * files are both turned into lowercase hex digests by hex2String. Most methods report failure by
 * returning null, false or an empty string rather than throwing.
 */
package com.kwai.allin.alive.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.model.ApkInfo;
import com.kwai.allin.alive.model.AppInfo;
import com.kwai.allin.alive.plugin.log.Log;
import com.kwai.allin.alive.provider.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class AppUtils {
    private static final String TAG = "AppUtils";



    /**
     * @param context          上下文
     * @param isContainSysPack 是否包含系统自带
     */
    public static ArrayList<PackageInfo> getAppList(Context context, boolean isContainSysPack) {
        ArrayList<PackageInfo> appList = new ArrayList<>();
        //用来存储系统中包含的所有包相关信息。
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : pinfo) {
            // When the FLAG_SYSTEM bit is clear, the package is a user-installed app and is always
            // kept; system packages are kept only when isContainSysPack is true.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                //非系统程序
                appList.add(info);
            } else {
                //系统程序
                if (isContainSysPack) {
                    appList.add(info);
                }
            }
        }
        return appList;
    }

    public static List<ApkInfo> getInstallList(Context context){
        // Unlike getAppList, this never includes system packages, and a null context gives an
        // empty list.
        List<ApkInfo> infoList = new ArrayList<>();
        if (context == null){
            return infoList;
        }
        //用来存储系统中包含的所有包相关信息。
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);

        if (pinfo == null){
            return infoList;
        }
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pinfo) {
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                //非系统程序
                ApkInfo apkInfo = new ApkInfo();
                apkInfo.packageName = info.packageName;
                apkInfo.versionName = info.versionName;
                // API 28 adds the long version code; older releases only expose the int
                // versionCode.
                if (Build.VERSION.SDK_INT >= 28) {
                    apkInfo.versionCode = info.getLongVersionCode();
                } else {
                    apkInfo.versionCode = info.versionCode;
                }
                // The name field is preferred, and the loaded label is used only when it is empty.
                if (!TextUtils.isEmpty(info.applicationInfo.name)){
                    apkInfo.name = info.applicationInfo.name;
                } else if (pm != null){
                    apkInfo.name = info.applicationInfo.loadLabel(pm).toString();
                }

                infoList.add(apkInfo);
            }
        }
        return infoList;
    }

    public static Intent getLaunchIntent(Context context,String packageName) {
        String pkgName = packageName;
        // The package manager's launch intent is preferred; the manual query below is only a
        // fallback.
        Intent intent2 = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent2 != null) {
            return intent2;
        }
        // The fallback is a MAIN/LAUNCHER intent limited to the package and pinned to the first
        // resolving activity. If nothing resolves, the intent is returned without a component.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkgName);
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            ResolveInfo info = (ResolveInfo) resolveInfos.iterator().next();
            if (info != null) {
                String clsName = info.activityInfo.name;
                ComponentName component = new ComponentName(pkgName, clsName);
                intent.setComponent(component);
            }
        }
        return intent;
    }

    public static String getPackageName(Context context) {
        PackageInfo packageInfo = null;
        try {
            // Looks up the calling app's own package, so the result equals
            // context.getPackageName() unless the lookup throws.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public static String getPackageNameFromApk(Context context, String filePath) {
        String packageName = null;
        try {
            // Parses the archive at filePath without installing it; a parse failure or any
            // exception gives null.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            }
        } catch (Exception ex) {
            packageName = null;
        }
        return packageName;
    }

    public static Signature[] getPackageSignature(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        PackageManager pm = context.getPackageManager();

        PackageInfo packageInfo;
        try {
            // GET_SIGNATURES fills packageInfo.signatures; an unknown package is logged and yields
            // null.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtil",e.getMessage());
            return null;
        }
        if (packageInfo == null) {
            return null;
        }
        Signature[] signatures;
        signatures = packageInfo.signatures;

        return signatures;
    }

    public static String getSignatureWithType(Context context, String packageName, String type) {
        Signature[] sigs = getPackageSignature(context, packageName);
        String sign = "";
        if (sigs != null) {
            for (Signature sig : sigs) {
                // Returns the digest of the first signature that hashes successfully. If every
                // attempt fails, for example because the algorithm name is unknown, or if there
                // are no signatures, the empty string is returned.
                sign = hex2String(sig.toByteArray(), type);
                if (!TextUtils.isEmpty(sign)) {
                    return sign;
                }
            }
        }
        return sign;
    }

    public static String getSignaturesFromApk(String apkPath, String type) {
        // An 8 KB buffer used only to drain the manifest entry.
        byte[] readBuffer = new byte[8192];
        JarFile jarFile = null;
        try {
            File file = new File(apkPath);
            if (!file.exists()) {
                return null;
            }

            jarFile = new JarFile(file);
            Certificate[] certs = null;
            // Certificates come from the JAR signing data of the AndroidManifest.xml entry. If the
            // entry is unsigned, null comes back; any exception on the way ends the method with
            // null.
            JarEntry je = jarFile.getJarEntry("AndroidManifest.xml");
            certs = loadCertificates(jarFile, je, readBuffer);
            if (certs != null) {
                for (Certificate c : certs) {
                    // Each certificate's encoded bytes are hashed, and the first non-empty digest
                    // wins.
                    String sign = hex2String(c.getEncoded(), type);
                    if (!TextUtils.isEmpty(sign)) {
                        return sign;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je,
                                                  byte[] readBuffer) {
        InputStream is = null;
        try {
            is = jarFile.getInputStream(je);
            // the entry must be read completely before its certificates are available
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {

            }
            is.close();
            return je != null ? je.getCertificates() : null;
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean gotoApp(Context context, String packageName, Intent params) {
        boolean success = false;
        Intent intent = null;
        // A caller-supplied intent takes priority over the package's launch intent. NEW_TASK is
        // added because the context may not be an Activity.
        if (params != null) {
            intent = params;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.e("start_params", intent.toURI());
        } else {
            intent = getLaunchIntent(context,packageName);
            Log.e("start_launch", intent != null ? intent.toURI() : "null");
        }
        if (intent != null) {
            try {
                // Success means only that startActivity did not throw.
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }

    public static boolean gotoInstallApp(Context context, String apkpath) {
        if (TextUtils.isEmpty(apkpath)) {
            Log.d(TAG, "apk file is null");
            return false;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri data;
        try {
            // Sets mode 644 (owner read/write, everyone read) on the APK so other processes can
            // read it. The process is started but never waited for, and a failure to start it is
            // ignored.
            String[] mc = new String[]{"chmod", "644", apkpath};
            ProcessBuilder pb = new ProcessBuilder(mc);
            pb.start();
        } catch (IOException e) {
        }
        File file = new File(apkpath);
        data = null;
        Log.d(TAG, "当前的API" + Build.VERSION.SDK_INT);

        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.d(TAG, "高版本安装");
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    data = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".alive.fileprovider",
                            file);
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
            // A plain file URI is used when the provider lookup failed or the device is below
            // Android 7.
            if (data == null) {
                data = Uri.fromFile(file);
            }
            i.setDataAndType(data, "application/vnd.android.package-archive");
        }

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Hashes the bytes with the algorithm named by type and hex-encodes the digest, padding each
     * byte to two digits; an unknown algorithm name gives "".
     */
    private static String hex2String(byte[] sign, String type) {

        try {
            MessageDigest m = MessageDigest.getInstance(type);
            m.update(sign);
            byte s[] = m.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : s) {
                // The mask maps a signed byte to 0..255, e.g. -1 becomes 255 and then "ff", while
                // 10 becomes "a" and is padded to "0a".
                int intV = b & 0xff;
                if (intV < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(intV));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Passes only if the file exists and every check whose expected value is set matches; an empty
     * expected value skips that check.
     */
    public static boolean isFileComplete(AppInfo appInfo) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.localPath)) {
            return false;
        }
        File file = new File(appInfo.localPath);
        if (!file.isFile()) {
            return false;
        }

        boolean ret = true;
        if (!TextUtils.isEmpty(appInfo.packageName)) {
            String packageName = getPackageNameFromApk(GlobalConfig.getContext(),
                    appInfo.localPath);

            // getPackageNameFromApk returns null for an archive it cannot parse, and null never
            // equals the expected name, so that case fails.
            if (!appInfo.packageName.equals(packageName)) {
                Log.d("check","package error");
                return false;
            }
        }

        if (!TextUtils.isEmpty(appInfo.md5)) {
            // The expected md5 value is compared with the file's MD5 first and, failing that, with
            // its SHA-256, so the field may hold either digest.
            String sign = FileUtil.getFileSign(appInfo.localPath, "md5");

            ret = false;
            if (!TextUtils.isEmpty(sign) && sign.equals(appInfo.md5)) {
                ret = true;
                Log.d("check","md5 error");
            }

            if (!ret) {
                sign = FileUtil.getFileSign(appInfo.localPath, "SHA-256");
                if (!TextUtils.isEmpty(sign) && sign.equals(appInfo.md5)) {
                    ret = true;
                    Log.d("check","sha 256 error");
                }
            }
        }
        if (!ret) {
            return false;
        }
        if (!TextUtils.isEmpty(appInfo.sign)) {
            // The MD5 of the APK's signing certificate must equal appInfo.sign exactly; an
            // unreadable or unsigned APK gives null and fails.
            String sign = getSignaturesFromApk(appInfo.localPath, "md5");

            if (TextUtils.isEmpty(sign) || !sign.equals(appInfo.sign)) {
                ret = false;
                Log.d("check","sign error");
            }

        }
        if (!ret) {
            return false;
        }
        return true;
    }

    /**
     * When any check fails, the file at localPath is deleted and false is still returned.
     */
    public static boolean isFileCompleteThenDelete(AppInfo appInfo) {
        boolean ret = isFileComplete(appInfo);
        if (ret) {
            return true;
        }
        if (!TextUtils.isEmpty(appInfo.localPath)) {
            File file = new File(appInfo.localPath);

            if (file.isFile()) {
                file.delete();
            }
        }
        return false;
    }

    @SuppressLint("WrongConstant")
    public static boolean isIntentAvailable(Context context, Intent intent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        // True when at least one activity resolves the intent.
        if (resolveInfo != null && resolveInfo.size() > 0) {
            return true;
        }
        return false;
    }

    public static boolean isPackageExist(Context context, String pkg) {
        List<ResolveInfo> resolveinfoList = null;
        resolveinfoList = context.getPackageManager()
                .queryIntentActivities(new Intent().setPackage(pkg),
                        PackageManager.GET_INTENT_FILTERS);
        // The package counts as present only if the query for an intent limited to it returns at
        // least one activity.
        if (resolveinfoList == null || resolveinfoList.size() < 1) {
            return false;
        }
        return true;
    }
}
