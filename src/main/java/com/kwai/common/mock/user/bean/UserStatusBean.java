package com.kwai.common.mock.user.bean;

/**
 * Actions the options answer asks of this device; the field names are the JSON keys.
 */
public class UserStatusBean {
    public ActionsBean actions;

    public static class ActionsBean {
        public UploadLogBean upload_log;

        public static class UploadLogBean {
            private boolean need_upload;
            private boolean force_upload;

            public boolean isNeed_upload() {
                return need_upload;
            }

            public boolean isForce_upload() {
                return force_upload;
            }
        }
    }
}
