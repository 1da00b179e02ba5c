/*
 * Holds a fixed set of report action names covering init, gate, login UI, and component init and
 * error events. It answers whether a given action name is one of them.
 */
package com.kwai.common.internal.report;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionWhiteList {
    /**
     * Filled once by the static block when the class loads; being private, it is not changed
     * afterwards by this class.
     */
    private static final List<String> ACTION_WHITE_LIST = new ArrayList<>();

    static {
        //init
        ACTION_WHITE_LIST.add("allin_sdk_launch");
        ACTION_WHITE_LIST.add("allin_sdk_init_options_result");
        ACTION_WHITE_LIST.add("allin_sdk_init_call");
        ACTION_WHITE_LIST.add("allin_sdk_init");
        ACTION_WHITE_LIST.add("allin_sdk_privacy_policy_show");
        ACTION_WHITE_LIST.add("allin_sdk_privacy_policy_agree");
        ACTION_WHITE_LIST.add("allin_sdk_privacy_policy_disagree");
        ACTION_WHITE_LIST.add("allin_sdk_privacy_policy_agree_sync");
        ACTION_WHITE_LIST.add("allin_sdk_privacy_permission_result");
        //gate
        ACTION_WHITE_LIST.add("allin_sdk_gate_getpublic_call");
        ACTION_WHITE_LIST.add("allin_sdk_gate_getpublic_result");
        //loginUI
        ACTION_WHITE_LIST.add("allin_sdk_click_login");
        ACTION_WHITE_LIST.add("allin_sdk_login_local_result");
        ACTION_WHITE_LIST.add("allin_sdk_auto_login");
        ACTION_WHITE_LIST.add("allin_sdk_login_type_result");
        ACTION_WHITE_LIST.add("allin_sdk_login_popup_show");
        ACTION_WHITE_LIST.add("allin_sdk_login_popup_cancel_click");
        ACTION_WHITE_LIST.add("allin_sdk_login_loginchanel_click");
        ACTION_WHITE_LIST.add("allin_sdk_login");
        //megifestInit
        ACTION_WHITE_LIST.add("allin_sdk_kanas_init_call");
        ACTION_WHITE_LIST.add("allin_sdk_firebase_init_call");
        ACTION_WHITE_LIST.add("allin_sdk_appsflyer_init_call");
        //megifest error
        ACTION_WHITE_LIST.add("allin_sdk_kanas_error");
        ACTION_WHITE_LIST.add("allin_sdk_appsflyer_error");

    }

    public static boolean actionAllow(String action) {
        // Null or empty names are rejected before the lookup.
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        // Uses an exact, case-sensitive match through List.contains, which scans the list
        // linearly; for example, allin_sdk_login is allowed but allin_sdk_logout is not.
        return ACTION_WHITE_LIST.contains(action);
    }
}
