/*
 * Stand-in for the phone maker's union SDK (com.vivo.unionsdk.open: sign-in, real-name, pay, exit),
 * which no public registry serves. Written from the project's calls only; VivoUnionSDK says how it answers.
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
