/*
 * Forwards the "data" string extra of the "uniapi" broadcast to UniapiManager.senMsgToUnity,
 * ignoring null intents and other actions; a missing extra is forwarded as null.
 */
package com.kwai.allin.testsuite.uniapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UniapiMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) {
            return;
        }
        String action = intent.getAction();
        if(!UniapiManager.RECEIVER_ACTION.equals(action)) {
            return;
        }
        String data = intent.getStringExtra(UniapiManager.RECEIVER_DATA_KEY);
        UniapiManager.getInstance().senMsgToUnity(data);
    }
}
