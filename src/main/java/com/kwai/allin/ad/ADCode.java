/*
 * Pairs each result code with a fixed message, so a failure can carry both number and text. ADApi
 * always passes code and code2msg(code) together when it fails a request itself.
 */
package com.kwai.allin.ad;

/**
 * Result codes the ad core and the channel adapters hand to OnADListener.onAdDidLoad.
 */
public class ADCode {
    public static final int SUCCESS = 0;
    public static final int CHANNEL_NOT_SUPPORT = 100;
    public static final int SLOT_EMPTY = 102;
    public static final int TYPE_NOT_SUPPORT = 103;
    public static final int POSITION_NOT_REGISTER = 104;
    public static final int ACTIVITY_NULL = 105;

    public static String code2msg(int code) {
        switch (code) {
            case SUCCESS:
                return "success";
            case CHANNEL_NOT_SUPPORT:
                return "channel not support";
            case SLOT_EMPTY:
                return "slot id is empty";
            case TYPE_NOT_SUPPORT:
                return "un support";
            case POSITION_NOT_REGISTER:
                return "position not register";
            case ACTIVITY_NULL:
                return "activity is null";
        }
        // A code with no case, such as 101, falls through to here and gives "unknown error 101".
        return "unknown error " + code;
    }
}
