package com.kwai.opensdk.allin.gamebridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.kwai.common.GlobalData;

/**
 * The bridge's side of a web game (com.kwai.game.webgame.WebGamePage): the page's messages, in
 * the game's message format, come as SDK_RECEIVER broadcasts (extra "data") and are handled as
 * the game's own; each message the SDK sends to the game goes to the page too, as a GAME_RECEIVER
 * broadcast. Both stay inside the app: below API 33 the receivers take only broadcasts sent with
 * the app's own signature permission (BRIDGE_PERMISSION after the package name).
 */
public class SubGameReceiver extends BroadcastReceiver {
    public static final String SDK_RECEIVER = "com.kwai.opensdk.allin.bridge.SDK_RECEIVER";
    public static final String GAME_RECEIVER = "com.kwai.opensdk.allin.bridge.GAME_RECEIVER";
    public static final String BRIDGE_PERMISSION = ".permission.BRIDGE";

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(SDK_RECEIVER);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(new SubGameReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new SubGameReceiver(), filter, context.getPackageName() + BRIDGE_PERMISSION, null);
        }
    }

    static void sendToGame(String message) {
        Context context = GlobalData.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(GAME_RECEIVER);
        intent.setPackage(context.getPackageName());
        intent.putExtra("data", message);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            AllinBridge.receiveProxyCommand(data);
        }
    }
}
