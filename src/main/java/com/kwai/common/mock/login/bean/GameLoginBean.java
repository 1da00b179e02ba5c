/*
 * Gson maps the login API's JSON onto these fields by their own names, except errorMsg, which
 * reads error_msg. Because the implicit no-arg constructor runs, a field with an initializer keeps
 * it when its key is missing. An explicit JSON null still overwrites it with null. The nested
 * certification and addiction objects stay null when their keys are absent, so callers must check
 * them.
 */
package com.kwai.common.mock.login.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the login API. result 1 is success; the field names are the JSON keys.
 */
public class GameLoginBean {
    /**
     * A missing key leaves 0, which reads as failure just like any other value but 1.
     */
    private int result;
    @SerializedName("error_msg")
    private String errorMsg = "";
    /**
     * Declared int, so a uid beyond the int range fails to parse and does not wrap.
     */
    private int uid;
    private String game_id = "";
    private String game_token = "";
    private String token_sign = "";
    private boolean new_user;
    private CertificationBean certification;
    private AddictionBean addiction;

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getUid() {
        return uid;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_token() {
        return game_token;
    }

    public String getToken_sign() {
        return token_sign;
    }

    public boolean isNew_user() {
        return new_user;
    }

    public CertificationBean getCertification() {
        return certification;
    }

    public AddictionBean getAddiction() {
        return addiction;
    }

    public static class CertificationBean {
        private boolean certificate;
        private boolean remind;
        /**
         * Defaults to true, so an answer without canClose reads as closable. The same default
         * holds for AddictionBean.canClose.
         */
        private boolean canClose = true;
        private String message = "";

        public boolean isCertificate() {
            return certificate;
        }

        public boolean isRemind() {
            return remind;
        }

        public boolean isCanClose() {
            return canClose;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class AddictionBean {
        private int status;
        private int remind_status;
        private RemindWayBean remind_way;
        private String message = "";
        private int interval;
        private long gameTimeLeft;
        private boolean canClose = true;
        private boolean anonymous;

        public int getStatus() {
            return status;
        }

        public int getRemind_status() {
            return remind_status;
        }

        /**
         * Never null: an answer without remind_way reads as type 0.
         */
        public RemindWayBean getRemind_way() {
            // When the key is absent, each call builds a new object and does not store it, so
            // changes to the returned object are lost.
            return remind_way == null ? new RemindWayBean() : remind_way;
        }

        public String getMessage() {
            return message;
        }

        public int getInterval() {
            return interval;
        }

        public long getGameTimeLeft() {
            return gameTimeLeft;
        }

        public boolean isCanClose() {
            return canClose;
        }

        public boolean isAnonymous() {
            return anonymous;
        }
    }

    public static class RemindWayBean {
        /**
         * Left at 0 when the key is missing or remind_way itself is absent.
         */
        private int type;

        public int getType() {
            return type;
        }
    }
}
