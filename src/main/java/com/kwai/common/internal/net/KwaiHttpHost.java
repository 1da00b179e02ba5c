/*
 * Base URLs for each backend, each chosen between a test host and an online host by the user-test
 * or pay-test flag of KwaiGameConstant.
 */
package com.kwai.common.internal.net;

import com.kwai.common.KwaiGameConstant;

public enum  KwaiHttpHost {
        COUPOM(KwaiGameConstant.isUserTest ? "https://gamecloud.test.example" : "https://gamecloud-api.example"),
        PHONE_QUICK_LOGIN(KwaiGameConstant.isUserTest? KwaiGameConstant.HOST_QUICK_LOGIN_TEST : KwaiGameConstant.HOST_QUICK_LOGIN_ONLINE),
        GAME(KwaiGameConstant.isUserTest ? KwaiGameConstant.HOST_TEST : KwaiGameConstant.HOST_ONLINE),
        /**
         * Built from GAME; this works only because enum constants are initialised in declaration
         * order and GAME comes first.
         */
        USER(GAME.value() + "/game"),
        PAY(KwaiGameConstant.isPayTest ? KwaiGameConstant.HOST_PAY_TEST : KwaiGameConstant.HOST_PAY_ONLINE),
        /**
         * CASH and PAY_GATEWAY resolve to the same host.
         */
        CASH(KwaiGameConstant.isPayTest ? KwaiGameConstant.HOST_PAY_GATEWAY_TEST : KwaiGameConstant.HOST_PAY_GATEWAY_ONLINE),
        PAY_GATEWAY(KwaiGameConstant.isPayTest ? KwaiGameConstant.HOST_PAY_GATEWAY_TEST : KwaiGameConstant.HOST_PAY_GATEWAY_ONLINE),
        BLACK_TAG(KwaiGameConstant.isUserTest ? KwaiGameConstant.HOST_BLACK_TAG_TEST : KwaiGameConstant.HOST_BLACK_TAG_ONLINE),
        COUPOMTOUCH(KwaiGameConstant.isUserTest ? "http://game-cloud-pay.test.example" : "https://pay.example");

        /**
         * The flags are read once, when the enum class initialises, so later flag changes do not
         * alter these values.
         */
        String value = "";

        KwaiHttpHost(String value) {
                this.value = value;
        }

        public String value() {
                return value;
        }
}
