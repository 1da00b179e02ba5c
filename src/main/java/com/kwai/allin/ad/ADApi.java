package com.kwai.allin.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.kwai.allin.ad.activity.FrameActivity;
import com.kwai.allin.ad.activity.SplashContainActivity;
import com.kwai.allin.ad.auto.task.ConfigTask;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.ThreadUtil;
import com.kwai.allin.ad.config.GuaranteeConfigManager;
import com.kwai.allin.ad.config.model.DefaultADStrategy;
import com.kwai.common.internal.report.SDKReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad core. It registers the channel adapters (IAD) by class name, reads the local and the
 * guarantee ad config, keeps the game's positions with their ad type (0 banner, 1 interstitial,
 * 2 video, 3 reward video, 4 splash, 5 feed, 6 draw), and loads and shows ads through the current
 * channel, calling the game's OnADSceneListener back.
 * Slot ids come from, in order: params added by the game, the local config (ks_ad_config.json),
 * the guarantee config of the ad type.
 */
public class ADApi {
    private static final String TAG = "ADApi";
    private static final String MOCK_CHANNEL = "ADMock";
    private static final String[] ADAPTERS = {"com.kwai.allin.ad.api.VIVO", "com.kwai.allin.ad.mock.ADMock"};

    /** Channel adapters by channel name. */
    public static final Map<String, IAD> CHANNEL = new LinkedHashMap<>();
    /** Channel params added at run time (game, preload), by channel. */
    public static final Map<String, Param> params = new LinkedHashMap<>();
    /** Channel params of the local asset config, by channel. */
    public static final Map<String, Param> params_local = new LinkedHashMap<>();
    public static volatile boolean ismFinshLocalAssetsAd;
    /** Set while the mock channel is the current one; the mock adapter serves only then. */
    public static volatile boolean isMock;

    private static final ADApi INSTANCE = new ADApi();

    static {
        for (String className : ADAPTERS) {
            try {
                IAD ad = (IAD) Class.forName(className).newInstance();
                CHANNEL.put(ad.getSDKChannel(), ad);
            } catch (Throwable e) {
                Log.w(TAG, "channel " + className + " not available: " + e);
            }
        }
    }

    private Context mContext;
    private Activity mMainActivity;
    private boolean mInit;
    private String mChannel;
    private boolean mUseTextureView;
    private String mHotStartSplashId;
    private final Map<String, Integer> mPositions = new ConcurrentHashMap<>();
    private final Map<Integer, Position> mADPositions = new ConcurrentHashMap<>();
    private final Map<Integer, DefaultADStrategy> mDefaultStrategies = new ConcurrentHashMap<>();
    private final Map<Integer, ADHandler> mShown = new ConcurrentHashMap<>();
    private final List<AdValueListener> mAdValueListeners = new ArrayList<>();

    public static ADApi getApi() {
        return INSTANCE;
    }

    public static Map<String, IAD> getSupportChannel() {
        return CHANNEL;
    }

    /**
     * Starts the ad core on the game's activity: the channels' app create, the local config (which
     * hands each channel its params), the guarantee config, then each channel's activity init.
     * Later calls only hand the channels the new activity.
     */
    public void init(final Activity activity) {
        if (activity == null) {
            Log.e(TAG, "init activity is null");
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                mMainActivity = activity;
                mContext = activity.getApplicationContext();
                LifeUtil.getInstance().init(activity);
                if (!mInit) {
                    mInit = true;
                    // The ad events go out on the SDK's report path.
                    Log.setReport(new Log.Report() {
                        @Override
                        public void report(String event, Map<String, String> attr) {
                            SDKReport.report(event, attr);
                        }
                    });
                    for (IAD ad : CHANNEL.values()) {
                        ad.onAppCreate(mContext);
                    }
                    new ConfigTask().run();
                    GuaranteeConfigManager.load();
                    // A splash is shown from the next start on, in the orientation the game has now.
                    AppUtil.saveSPApply(mContext, "config_splash_orientation", "" + activity.getResources().getConfiguration().orientation);
                }
                for (IAD ad : CHANNEL.values()) {
                    ad.initWithActivity(activity);
                }
            }
        });
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getMainActivity() {
        return mMainActivity;
    }

    public boolean getDebug() {
        return mContext != null && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The channel set by setDefault, else the first registered channel that has params (added or
     * guarantee, then local), else "".
     */
    public String getChannel() {
        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel;
        }
        List<String> configured = new ArrayList<>(params.keySet());
        configured.addAll(params_local.keySet());
        for (String channel : configured) {
            if (CHANNEL.containsKey(channel) && !MOCK_CHANNEL.equals(channel)) {
                return channel;
            }
        }
        return "";
    }

    public void setDefault(String channel) {
        Log.d(TAG, "setDefault " + channel);
        mChannel = channel;
        isMock = MOCK_CHANNEL.equals(channel);
    }

    /**
     * The slot id of the channel for the ad type, or null when no config names one.
     */
    public String getSlotId(String channel, int type) {
        String slotId = null;
        Param param = params.get(channel);
        if (param != null) {
            slotId = param.getSlotId(type);
        }
        param = params_local.get(channel);
        if (TextUtils.isEmpty(slotId) && param != null) {
            slotId = param.getSlotId(type);
        }
        DefaultADStrategy strategy = mDefaultStrategies.get(type);
        if (TextUtils.isEmpty(slotId) && strategy != null) {
            slotId = strategy.getSlotId(channel);
        }
        return slotId;
    }

    /**
     * Takes the guarantee config of one ad type. A registered channel with no other params gets
     * these as its params.
     */
    public void setDefaultADConfig(DefaultADStrategy strategy, final Map<String, Param> config, String label, int type) {
        strategy.setConfig(config, label, type);
        mDefaultStrategies.put(type, strategy);
        Log.d(TAG, "guarantee config " + strategy);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (Param param : config.values()) {
                    IAD ad = CHANNEL.get(param.getChannel());
                    if (ad != null && !params.containsKey(param.getChannel()) && !params_local.containsKey(param.getChannel())) {
                        params.put(param.getChannel(), param);
                        ad.initParam(param);
                    }
                }
            }
        });
    }

    public void addParams(List<Param> list) {
        for (final Param param : list) {
            final IAD ad = CHANNEL.get(param.getChannel());
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    params.put(param.getChannel(), param);
                    if (ad != null) {
                        ad.initParam(param);
                    }
                }
            });
        }
    }

    public void registerPosition(String position, int adType) {
        Log.d(TAG, "registerPosition " + position + ":" + adType);
        mPositions.put(position, adType);
    }

    /**
     * Placement of the views of an ad type (banner 0, feed 5); handed to the channel in the
     * request's params under "position".
     */
    public void setADPosition(int adType, Position position) {
        mADPositions.put(adType, position);
    }

    public void useTextureView(boolean use) {
        mUseTextureView = use;
    }

    public void addAdValueListener(AdValueListener listener) {
        synchronized (mAdValueListeners) {
            mAdValueListeners.add(listener);
        }
    }

    public void showAD(String position, OnADSceneListener listener) {
        showAD(null, position, "", listener);
    }

    /**
     * Loads an ad of the position's type through the current channel and shows it as soon as it
     * is loaded; the channel answers from its cache when it holds one already.
     */
    public void showAD(final Activity activity, final String position, final String scene, final OnADSceneListener listener) {
        final Integer type = mPositions.get(position);
        final SceneCallback callback = new SceneCallback(listener, activity, position, scene, true);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (type == null) {
                    callback.onAdLoad(getChannel(), "", ADCode.POSITION_NOT_REGISTER, ADCode.code2msg(ADCode.POSITION_NOT_REGISTER), null);
                    return;
                }
                String channel = getChannel();
                load(channel, getSlotId(channel, type), type, ADCell.CALL_FROM_GAME, null, callback);
            }
        });
    }

    /**
     * Loads an ad of the type without showing it, so that a later showAD finds it in the
     * channel's cache. An empty id takes the configured slot of the type.
     */
    public void loadAdByType(final String id, final int type, final Map<String, Object> custom, final OnADSceneListener listener) {
        final SceneCallback callback = new SceneCallback(listener, null, "", "", false);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                String channel = getChannel();
                load(channel, TextUtils.isEmpty(id) ? getSlotId(channel, type) : id, type, ADCell.CALL_FROM_GAME, custom, callback);
            }
        });
    }

    /**
     * Hides and releases the last shown ad of the type.
     */
    public void hideAD(final int adType) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                ADHandler handler = mShown.remove(adType);
                if (handler != null) {
                    handler.setHidden(true);
                    handler.dismiss();
                }
            }
        });
    }

    /**
     * Shows a splash each time the app comes back to the foreground.
     */
    public void enableHotStartSplash(String id) {
        Log.d(TAG, "enableHotStartSplash " + id);
        mHotStartSplashId = id;
    }

    public void reportADButtonShow(int adType, String position, String scene) {
        Map<String, String> attr = new HashMap<>();
        attr.put("ad_product", getChannel());
        attr.put("ad_type", "" + adType);
        attr.put("position", position);
        attr.put("scene", scene);
        Log.report("ad_button_show", attr);
    }

    public void reportAdRewardComplete() {
        Map<String, String> attr = new HashMap<>();
        attr.put("ad_product", getChannel());
        attr.put("ad_type", "3");
        Log.report("ad_reward_complete", attr);
    }

    /**
     * From LifeUtil: the app came back to the foreground with this activity.
     */
    void onAppForeground(Activity activity) {
        if (mHotStartSplashId == null || activity instanceof SplashContainActivity || activity instanceof FrameActivity) {
            return;
        }
        String channel = AppUtil.getSP(mContext, "config_splash_channel");
        String slotId = AppUtil.getSP(mContext, "config_splash_params");
        if (TextUtils.isEmpty(channel)) {
            channel = getChannel();
        }
        if (TextUtils.isEmpty(slotId)) {
            slotId = getSlotId(channel, 4);
        }
        load(channel, slotId, 4, ADCell.CALL_FROM_HOT_SPLASH, null,
                new SceneCallback(new OnADSceneListener(), activity, mHotStartSplashId, "hot_start", true));
    }

    private void load(String channel, String slotId, int type, int callFrom, Map<String, Object> custom, SceneCallback callback) {
        IAD ad = CHANNEL.get(channel);
        Log.d(TAG, "load " + channel + "/" + slotId + " type:" + type);
        if (ad == null) {
            callback.onAdDidLoad(type, callFrom, channel, slotId, ADCode.CHANNEL_NOT_SUPPORT, ADCode.code2msg(ADCode.CHANNEL_NOT_SUPPORT), null);
            return;
        }
        if (ad.checkSlotIdIllegal(slotId, type)) {
            callback.onAdDidLoad(type, callFrom, channel, slotId, ADCode.SLOT_EMPTY, ADCode.code2msg(ADCode.SLOT_EMPTY), null);
            return;
        }
        ADCell cell = ADCell.create(slotId, type, callFrom, channel, callback.seq, callback);
        if (custom != null) {
            cell.params.putAll(custom);
        }
        Position position = mADPositions.get(type);
        if (position != null && !cell.params.containsKey("position")) {
            cell.params.put("position", position);
        }
        cell.params.put("useTextureView", mUseTextureView);
        if (!ad.loadAd(slotId, type, cell)) {
            callback.onAdDidLoad(type, callFrom, channel, slotId, ADCode.TYPE_NOT_SUPPORT, ADCode.code2msg(ADCode.TYPE_NOT_SUPPORT), null);
        }
    }

    /**
     * One request's listener: carries its position and scene for the reports, hands every callback
     * to the game's listener, and shows the ad when it loads if the request asked for that.
     */
    private class SceneCallback extends OnADRewardListener {
        private final OnADSceneListener mTarget;
        private final Activity mActivity;
        private final boolean mShow;

        SceneCallback(OnADSceneListener target, Activity activity, String position, String scene, boolean show) {
            mTarget = target != null ? target : new OnADSceneListener();
            mActivity = activity;
            mShow = show;
            this.seq = String.valueOf(System.nanoTime());
            this.position = position;
            this.scene = scene;
            this.startTimestamp = System.currentTimeMillis();
        }

        @Override
        public void onAdLoad(String channel, String slotId, int code, String msg, ADHandler handler) {
            mTarget.onAdLoad(channel, slotId, code, msg, handler);
            if (!mShow || code != ADCode.SUCCESS || handler == null) {
                return;
            }
            Activity activity = mActivity;
            if (activity == null || activity.isFinishing()) {
                activity = LifeUtil.getInstance().getCurrentActivity();
            }
            if (activity == null) {
                activity = mMainActivity;
            }
            mShown.put(handler.getType(), handler);
            handler.showImpl(activity, null);
        }

        @Override
        public void onAdShow(String channel, String slotId) {
            mTarget.onAdShow(channel, slotId);
        }

        @Override
        public void onAdClick(String channel, String slotId) {
            mTarget.onAdClick(channel, slotId);
        }

        @Override
        public void onAdClose(String channel, String slotId) {
            mTarget.onAdClose(channel, slotId);
        }

        @Override
        public void onAdCompletion(String channel, int code, String msg) {
            mTarget.onAdCompletion(channel, code, msg);
        }

        @Override
        public void onAdReward(String channel, String slotId, int code, String msg) {
            mTarget.onAdReward(channel, slotId, code, msg);
        }
    }
}
