/*
 * Decides which runtime permissions may be requested again after the user denied them, by
 * remembering when each limited permission was denied and filtering later requests against a
 * minimum interval. savePermissionRequestTime() writes denial timestamps, keyed by permission
 * name, into a private preferences file. getRequestPermission() drops limited permissions whose
 * last denial is not older than limitTime. The filter works only while permissionLimitSwitch is
 * on, and setPermissionLimitTime turns it on for positive intervals. The class also holds an
 * optional listener that permissionProxy() calls on the UI thread, and an overseas flag that
 * shortens the interval and relaxes checkLoginPermission.
 */
package com.kwai.common.permission;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.allin.alive.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionLimitManager {

    private final static String TAG = PermissionLimitManager.class.getSimpleName();

    private boolean permissionLimitSwitch; //本地开关：判断是否开启二次授权弹窗
    /**
     * 172800000 ms is 48 hours. The switch starts false, so this default has no effect until a
     * setter enables filtering.
     */
    private long limitTime = 172800000L; //授权提醒时间间隔
    private final ArrayList<String> permissionList = new ArrayList();  //待拦截的权限列表

    //判断是否进行二次授权弹窗，直接取上次授权的时间，如果在授权提醒时间范围内，则不会再次请求权限
    private final String SP_PERMISSION_REQUEST = "ks_permission_request";
    /**
     * 86400000 ms is 24 hours; setOverseaPermissionLimitTime applies it.
     */
    private final long OVERSEA_PERMISSION_LIMIT_TIME = 86400000L;
    private boolean isOverseaEnv = false;

    private SharedPreferences permissionSP;
    private PermissionProxyListener proxyListener;

    public static PermissionLimitManager getInstance() {
        return PermissionRemindManagerHolder.INSTANCE;
    }

    private PermissionLimitManager() {
        //默认支持二次提醒的权限
        permissionList.add(Manifest.permission.READ_PHONE_STATE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private SharedPreferences getPermissionSP() {
        if (permissionSP == null) {
            // Created on first use and reused afterwards; GlobalData must hold a context by then.
            permissionSP = GlobalData.getContext().getSharedPreferences(SP_PERMISSION_REQUEST, Context.MODE_PRIVATE);
        }
        return permissionSP;
    }

    //是否请求权限
    private boolean isRequestPermission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            Flog.d(TAG, "isRequestPermission: permission is null");
            // A null or empty name is left out of the returned array instead of being passed on.
            return false;
        }

        //限制类型权限列表中是否包含
        if (!permissionList.contains(permission)) {
            Flog.d(TAG, "isRequestPermission: not limit permission: " + permission);
            return true;
        }

        //限制类型的权限需要判断一下授权提醒时间
        long timeInterval = System.currentTimeMillis() - getPermissionSP().getLong(permission, 0);
        boolean isRequest = timeInterval > limitTime;
        Flog.d(TAG, "permission: " + permission + " isRequest: " + isRequest);
        return isRequest;
    }

    /**
     * 添加权限拦截二次提醒机制
     * 默认支持二次提醒的权限列表
     */
    public void addLimitPermissions(List<String> permission) {
        if (permission != null) {
            // Duplicates are kept, but they change nothing because the list is only queried with
            // contains.
            permissionList.addAll(permission);
        }
    }

    public boolean checkLoginPermission() {
        // Overseas, only storage access is required; elsewhere both storage and phone state must
        // be granted.
        if (isOverseaEnv) {
            return PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionUtil.checkPermission(Manifest.permission.READ_PHONE_STATE);
    }

    // 清除支持二次提醒的权限列表
    public void clearPermissions() {
        // Afterwards no permission is limited, so every non-empty name passes the filter and no
        // denial times are saved.
        permissionList.clear();
    }

    public PermissionProxyListener getPermissionProxyListener() {
        return proxyListener;
    }

    //返回允许请求的权限数组
    public String[] getRequestPermission(String[] permissions) {
        if (!permissionLimitSwitch) {
            Flog.d(TAG, "permissionLimitSwitch: " + permissionLimitSwitch);
            // With the switch off, the caller's array is returned unchanged, including null.
            return permissions;
        }

        final List<String> list = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (isRequestPermission(permission)) {
                    list.add(permission);
                }
            }
        }

        // When the input is null or every entry is filtered out, the result is a zero-length
        // array, so callers must handle an empty request.
        return list.toArray(new String[list.size()]);
    }

    public boolean isPermissionOverseaEnv() {
        return isOverseaEnv;
    }

    public boolean isPermissionProxy() {
        return proxyListener != null;
    }

    /**
     * 授权回调拦截
     */
    public void permissionProxy(final int requestCode, final String[] permission) {
        try {
            if (permission == null || permission.length <= 0) {
                Flog.d(TAG, "isPermissionProxy: permission is empty");
                return;
            }
            // The listener is read when the task runs, 200 ms later on the UI thread, so a
            // listener cleared in the meantime is skipped.
            ThreadUtil.executeUIDelay(new Runnable() {
                @Override
                public void run() {
                    if (proxyListener != null) {
                        Flog.d(TAG, "isPermissionProxy: requestCode: " + requestCode + "permission: " + Arrays.toString(permission));
                        proxyListener.proxyPermission(requestCode, permission);
                    }
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户授权弹窗之后回调，其中弹窗点击【不允许】的权限会记录这次调用权限时间，用于参考是否再次请求权限
    public void savePermissionRequestTime(String[] permission, int[] grantResults) {
        try {
            //保存权限拒绝请求时间
            if (permission != null) {
                for (int i = 0; i < permission.length; i++) {
                    String per = permission[i];
                    if (permissionList.contains(per)) {
                        // Only denials of limited permissions are timed. grantResults must line up
                        // index by index with permission; if it is shorter, the access throws, the
                        // catch below prints it, and only the entries before that point have been
                        // saved.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Flog.d(TAG, "savePermissionRequestTime: " + per);
                            // commit writes synchronously, so the time is stored before any later
                            // request check reads it.
                            getPermissionSP().edit().putLong(per, System.currentTimeMillis()).commit();
                        }
                    } else {
                        Flog.d(TAG, "savePermissionRequestTime: not limit permission: " + per);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOverseaPermissionLimitTime() {
        isOverseaEnv = true;
        // Marks the overseas environment and also enables filtering, since the 24-hour interval is
        // positive.
        setPermissionLimitTime(OVERSEA_PERMISSION_LIMIT_TIME);
    }

    public void setPermissionLimitSwitch(boolean permissionLimitSwitch) {
        Flog.d(TAG, "setPermissionLimitSwitch: " + permissionLimitSwitch);
        this.permissionLimitSwitch = permissionLimitSwitch;
    }

    public void setPermissionLimitTime(long limitTime) {
        Flog.d(TAG, "setPermissionLimitTime: " + limitTime);
        this.limitTime = limitTime;
        // The switch follows the interval: a positive value enables filtering, and zero or below
        // disables it. This overrides any earlier setPermissionLimitSwitch call.
        setPermissionLimitSwitch(this.limitTime > 0);
        MockDynamicIntercept.getInstance().dynamicCheckLog(
                MockDynamicCheckConstant.FEATURE_PAIR_PERMISSION_TIME_LIMIT,
                Pair.create("millisecond", limitTime)
        );
    }

    public void setPermissionProxyListener(PermissionProxyListener proxyListener) {
        this.proxyListener = proxyListener;
        MockDynamicIntercept.getInstance().dynamicCheckLog(
                MockDynamicCheckConstant.FEATURE_PAIR_PERMISSION_LISTENER,
                Pair.create("proxyListener", MockDynamicIntercept.isObjectNulll(proxyListener))
        );
    }

    public interface PermissionProxyListener {
        void proxyPermission(int requestCode, String[] permission);
    }

    private static class PermissionRemindManagerHolder {
        private static PermissionLimitManager INSTANCE = new PermissionLimitManager();
    }

}
