/*
 * Captures what Log's report hook receives after start(). The hook is installed only after
 * start(), so events from start-up are not captured. The button show is reported twice: once
 * through ADAgent with the type name REWARD_VIDEO, and once through the bridge with type 3. Both
 * must produce the same line.
 */
package com.kwai.allin.ad;

import static org.junit.Assert.assertEquals;

import com.kwai.allin.ad.base.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the ad reports say: the ad button the game shows, through ADAgent and through the bridge,
 * and the banner's load.
 */
@RunWith(RobolectricTestRunner.class)
public class AdReportTest extends AdGame {

    @Test
    public void reportsNameThePositionSceneAndAdType() throws Exception {
        start();
        final List<String> reports = new ArrayList<>();
        Log.setReport(new Log.Report() {
            @Override
            public void report(String event, Map<String, String> attr) {
                // The "ad_load_s" prefix keeps ad_load_start, ad_load_success and their _to_allin
                // variants, and drops other ad events.
                if (event.equals("ad_button_show") || event.startsWith("ad_load_s")) {
                    reports.add(event + " " + attr.get("ad_type") + " " + attr.get("position") + " " + attr.get("scene"));
                }
            }
        });
        agent("reportAdButtonShow", "REWARD_VIDEO", "revive", "shop");
        bridge("reportADButtonShow", "{\"adType\":3,\"scene\":\"shop\",\"position\":\"revive\"}", 0);
        agent("showAD", "home", "main");
        // The two inner load events carry no position or scene, so attr.get returns null and
        // concatenation prints "null"; the home banner's type shows as 0.
        assertEquals(List.of("ad_button_show 3 revive shop", "ad_button_show 3 revive shop",
                "ad_load_start_game_to_allin 0 home main", "ad_load_start 0 null null",
                "ad_load_success 0 null null", "ad_load_success_channel_to_allin 0 home main"), reports);
    }
}
