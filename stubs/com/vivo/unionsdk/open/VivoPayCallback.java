/*
 * Stand-in for the phone maker's union SDK (com.vivo.unionsdk.open: sign-in, real-name, pay, exit),
 * which no public registry serves. Written from the project's calls only; VivoUnionSDK says how it answers.
 */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    /**
     * @param retCode 0 paid; any other value: not paid (see VivoUnionSDK.payV2)
     */
    void onVivoPayResult(int retCode, OrderResultInfo orderResultInfo);
}
