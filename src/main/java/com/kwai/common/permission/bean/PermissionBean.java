package com.kwai.common.permission.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK server answer with the texts that explain each Android permission (result 1 is success).
 */
public class PermissionBean {
    private int result;
    private List<PermissionsBean> permissions;

    public boolean isSuccess() {
        return result == 1;
    }

    public List<PermissionsBean> getPermissions() {
        return permissions == null ? new ArrayList<PermissionsBean>() : permissions;
    }

    public static class PermissionsBean {
        /**
         * Android permission name, e.g. android.permission.READ_PHONE_STATE.
         */
        private String code;
        private String desc;

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }
}
