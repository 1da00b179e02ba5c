/*
 * Each funnel step builds its attribute map with the shared attrs helper and sends it under its
 * own fixed event name. The four reports therefore differ only in the event name, and the result
 * sent to the game also carries a "cached" flag.
 */
package com.kwai.allin.ad;

import com.kwai.allin.ad.base.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Load funnel reports of the channel adapters: game to ad core, ad core to channel and back. Each
 * goes out through Log.report with the request's sequence id, position, scene and time spent.
 */
public class Statistics {

    public static void reportLoadStartFromGameToAllin(String channel, String slotId, int type, int callFrom, String seq, String position, long startTimestamp, String scene) {
        Log.report("ad_load_start_game_to_allin", attrs(channel, slotId, type, callFrom, seq, position, startTimestamp, scene));
    }

    public static void reportResultFromAllinToGame(String channel, String slotId, int type, int callFrom, boolean cached, String seq, String position, long startTimestamp, String scene) {
        Map<String, String> attr = attrs(channel, slotId, type, callFrom, seq, position, startTimestamp, scene);
        // Added after attrs, so it is the only report that says whether the channel answered from
        // its cache.
        attr.put("cached", String.valueOf(cached));
        Log.report("ad_load_result_allin_to_game", attr);
    }

    public static void reportFailureFromChannelToAllin(String channel, String slotId, int type, int callFrom, String seq, String position, long startTimestamp, String scene) {
        Log.report("ad_load_fail_channel_to_allin", attrs(channel, slotId, type, callFrom, seq, position, startTimestamp, scene));
    }

    public static void reportResultFromChannelToAllin(String channel, String slotId, int type, int callFrom, String seq, String position, long startTimestamp, String scene) {
        Log.report("ad_load_success_channel_to_allin", attrs(channel, slotId, type, callFrom, seq, position, startTimestamp, scene));
    }

    private static Map<String, String> attrs(String channel, String slotId, int type, int callFrom, String seq, String position, long startTimestamp, String scene) {
        Map<String, String> attr = new HashMap<>();
        attr.put("ad_product", channel);
        attr.put("ad_slot", slotId);
        attr.put("ad_type", "" + type);
        // ad_source carries the callFrom number: 0 game, 1 preload, 2 hot start splash.
        attr.put("ad_source", "" + callFrom);
        attr.put("seq", seq);
        attr.put("position", position);
        attr.put("scene", scene);
        // A start time of 0, the default of the listener field, leaves out cost instead of sending
        // the time since the epoch. A start at 1000 ms read at 1250 ms sends cost "250".
        if (startTimestamp > 0) {
            attr.put("cost", "" + (System.currentTimeMillis() - startTimestamp));
        }
        return attr;
    }
}
