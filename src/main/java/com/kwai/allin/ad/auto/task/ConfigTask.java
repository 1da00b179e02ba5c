/*
 * Loads ad-network settings from the bundled asset ks_ad_config.json into the shared
 * channel-to-Param map ADApi.params_local, then hands each channel's Param to its registered IAD.
 * run calls loadConfigFromAssets, which parses through updateLocal on the calling thread. It then
 * posts each IAD's initParam and the admob preload step to the UI thread, and records splash
 * settings in shared preferences through checkSplash. The ADApi static maps are the state shared
 * with the rest of the SDK.
 */
package com.kwai.allin.ad.auto.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.ResUtil;
import com.kwai.allin.ad.base.ThreadUtil;
import com.kwai.allin.ad.config.ADConfigManagerV2;
import com.kwai.allin.ad.preload.ADPreloadManager;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigTask implements Runnable {
    private SharedPreferences mSp;

    public ConfigTask() {
    }

    /**
     * Runs on the UI thread after initParam, and only the "admob" channel goes on. Its local Param
     * is copied into ADApi.params, so the preload manager and the config manager receive the whole
     * params map including it. A null ad, another channel or a missing local admob entry just logs
     * and returns.
     */
    private void beginAdmobPreload(IAD ad) {
        if (ad == null) {
            Log.e("config", "ad is null");
            return;
        }
        Log.e("config", "channel:" + ad.getSDKChannel());
        if (!"admob".equals(ad.getSDKChannel())) {
            Log.e("config", "channel:" + ad.getSDKChannel() + " not admob!!!");
            return;
        }
        Param param = ADApi.params_local.get("admob");
        if (param == null) {
            Log.e("config", "param is null");
            return;
        }
        ADApi.params.put(param.getChannel(), param);
        ADPreloadManager.addLocalParam(ADApi.params);
        ADConfigManagerV2.getInstance().onAddLocalParam(ADApi.params);
        Log.e("config", "set preload param finish");
    }

    /**
     * Saves channel, app id and splash id under the config_splash_* preference keys. This happens
     * only when no splash channel is stored yet or force is true, and only when the Param has a
     * non-empty splash id. With force false, the first channel reached that has a splash id wins
     * and later ones are ignored, so the result depends on the map's iteration order.
     */
    public static void checkSplash(Param item, boolean force) {
        if (item != null) {
            String sp = AppUtil.getSP(LifeUtil.getInstance().getAppContext(), "config_splash_channel");
            if (TextUtils.isEmpty(sp) || force) {
                String splashId = item.getSplashId();
                if (!TextUtils.isEmpty(splashId)) {
                    Log.d("splash", "save splash config " + item.channel);
                    AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext(), "config_splash_channel", item.channel);
                    AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext(), "config_splash_app_id", item.appId);
                    AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext(), "config_splash_params", splashId);
                }
            }
        }
    }

    public void loadConfigFromAssets() {
        Log.d("config", "loadConfigFromAssets");
        try {
            boolean ret = updateLocal("ks_ad_config.json", ADApi.params_local);
            // Set once parsing returns, whether or not the asset was found, but skipped if an
            // exception other than JSONException escapes updateLocal.
            ADApi.ismFinshLocalAssetsAd = true;
            if (ret)  {
                for (Map.Entry<String, Param> entry : ADApi.params_local.entrySet()) {
                    final IAD ad = ADApi.CHANNEL.get(entry.getKey());
                    if (ad != null) {
                        // Each matching channel gets its own UI-thread task; ad is final so the
                        // Runnable can capture it.
                        ThreadUtil.executeUI(new Runnable() {
                            public void run() {
                                ad.initParam(ADApi.params_local.get(ad.getSDKChannel()));
                                ConfigTask.this.beginAdmobPreload(ad);
                            }
                        });
                        // Runs on this thread right away while initParam waits in the UI queue, so
                        // splash settings may be saved before the IAD is initialised.
                        checkSplash(ADApi.params_local.get(ad.getSDKChannel()), false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void run() {
        this.loadConfigFromAssets();
    }

    /**
     * Merges each top-level JSON object into allItem, keyed by its name. An existing Param is
     * updated; otherwise a new one is created with channel and app_id taken from the JSON. Returns
     * false when the asset text is empty or a JSONException occurs, and entries merged before the
     * exception stay in allItem.
     */
    public boolean updateLocal(String configPath, Map<String, Param> allItem) {
        Context context = LifeUtil.getInstance().getAppContext();
        String config = ResUtil.getAssetConfigs(context, configPath);
        if (TextUtils.isEmpty(config)) {
            return false;
        } else {
            try {
                JSONObject configS = new JSONObject(config);
                Iterator types = configS.keys();
                if (types != null) {
                    while(types.hasNext()) {
                        String type = (String)types.next();
                        if (TextUtils.isEmpty(type)) {
                            // An empty key stops the whole loop, leaving later keys unread, and
                            // the method still returns true.
                            break;
                        }

                        Param param = null;
                        if ("app".equals(type)) {
                            // The "app" entry also stores its desc and name in preferences; param
                            // stays null here, so it then also gets a Param with channel "app"
                            // like any other key.
                            JSONObject obj = configS.getJSONObject(type);
                            if (obj == null) {
                                return true;
                            }

                            String desc = obj.optString("desc");
                            if (!TextUtils.isEmpty(desc)) {
                                AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext(), "config_base_params_desc", desc);
                            }

                            desc = obj.optString("name");
                            if (!TextUtils.isEmpty(desc)) {
                                AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext(), "config_base_params_name", desc);
                            }
                        } else if (allItem.containsKey(type)) {
                            param = (Param)allItem.get(type);
                        }

                        JSONObject jobj = configS.getJSONObject(type);
                        if (jobj == null) {
                            break;
                        }

                        // app_id is read only when the Param is new, so a Param already in the map
                        // keeps its appId.
                        if (param == null) {
                            param = new Param();
                            param.channel = type;
                            param.appId = jobj.optString("app_id");
                            allItem.put(type, param);
                        }

                        // Each id is overwritten only when the JSON has a non-empty value, so
                        // earlier values survive. For example
                        // {"admob":{"app_id":"a1","banner":"b1"}} on an empty map yields a Param
                        // with channel admob, appId a1 and banner id b1, and no other id set.
                        String banner = jobj.optString("banner", "");
                        if (!TextUtils.isEmpty(banner)) {
                            param.setBannerId(banner);
                        }

                        String video = jobj.optString("video", "");
                        if (!TextUtils.isEmpty(video)) {
                            param.setVideoId(video);
                        }

                        String reward = jobj.optString("reward", "");
                        if (!TextUtils.isEmpty(reward)) {
                            param.setRewardVideoId(reward);
                        }

                        String interact = jobj.optString("interact", "");
                        if (!TextUtils.isEmpty(interact)) {
                            param.setInteractId(interact);
                        }

                        banner = jobj.optString("splash", "");
                        if (!TextUtils.isEmpty(banner)) {
                            param.setSplashId(banner);
                        }

                        video = jobj.optString("feed", "");
                        if (!TextUtils.isEmpty(video)) {
                            param.setFeedId(video);
                        }

                        reward = jobj.optString("draw", "");
                        if (!TextUtils.isEmpty(reward)) {
                            param.setDrawId(reward);
                        }

                        interact = jobj.optString("extra", "");
                        // Unlike the ids, extra is always set, to "" when the key is absent.
                        param.setExtra(interact);
                    }
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }
    }
}
