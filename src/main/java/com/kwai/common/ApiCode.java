package com.kwai.common;

/**
 * Names that AllInSDKClient.apiAvailable answers for.
 */
public class ApiCode {

    /**
     * Optional plug-ins, by the name of their implementation.
     */
    public enum plugin {
        KwaiCash,
        AutoRenewal,
        KBox,
        SystemVideoRecordPlugin,
        GameVideoRecordPlugin,
        LiveRoomImpl,
        GameLiveApi,
        ShareImpl,
        ShareManager,
        AdImpl,
        PushImpl,
        VoipClient
    }
}
