/*
 * Connects the vivo ad SDK to the shared ad layer: it initializes the SDK once an app id is known,
 * turns ad requests into SDK loads, and forwards SDK events to the requesting cell's listener.
 * loadAd picks a private loader by position code. Each loader reports a start statistic, rejects
 * an empty slot id or an uninitialized SDK, and attaches an ADHandler to the cell. It then either
 * reuses a ready holder from the per-slot map or asks ADLoadStrategy for a load slot and starts an
 * SDK request. SDK callbacks mark the holder loaded and notify the listener. The show methods take
 * the holder out of its map, so a loaded ad is shown at most once before the slot must load again.
 */
package com.kwai.allin.ad.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.ADCode;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.OnADRewardListener;
import com.kwai.allin.ad.OnADVideoListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.Position;
import com.kwai.allin.ad.Statistics;
import com.kwai.allin.ad.activity.FrameActivity;
import com.kwai.allin.ad.auto.task.ConfigTask;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.impl.vivo.HolderBanner;
import com.kwai.allin.ad.impl.vivo.HolderInterstitial;
import com.kwai.allin.ad.impl.vivo.HolderRewardVideo;
import com.kwai.allin.ad.impl.vivo.HolderSplash;
import com.kwai.allin.ad.loadstrategy.ADLoadStrategy;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Channel adapter whose three slot-keyed maps and two init flags are the only state shared between
 * the load methods, the SDK callbacks, the show methods and the cache queries.
 */
public class VIVO implements IAD {
    /**
     * Tag used for logging, listener callbacks and statistics, and returned by getSDKChannel.
     */
    public static final String CHANNEL="vivo";
    private Param mParam;
    private String mAppId;
    /**
     * Set to true only by the SDK's success callback and cleared by its failure callback, so it
     * stays false while initialization is still pending.
     */
    private boolean mInit;
    /**
     * Set once the SDK init call has been issued and cleared only on failure, so init() does not
     * start a second initialization while one is pending, but a failed attempt can be retried.
     */
    private boolean mInitFlag;

    /**
     * Holders keyed by slot id: each is put before its SDK load starts, and removed on load
     * failure or when the ad is shown.
     */
    private Map<String, HolderRewardVideo> mRewardMap = new HashMap<>();
    private Map<String, HolderInterstitial> mInteractionMap = new HashMap<>();
    private Map<String, HolderBanner> mBannerMap = new HashMap<>();


    @Override
    public void onAppCreate(Context context) {
        // Nothing is initialized here until mAppId has been set by initParam or initWithActivity,
        // because init() returns early on an empty app id.
        init(context);
    }

    @Override
    public void onNetworkConnect() {

    }

    @Override
    public void initParam(Param param) {
        Log.d(CHANNEL, "initParam...");
        mParam = param;

        // A null param leaves the previous app id in place, and init is only attempted when the
        // new app id is non-empty.
        if (null != mParam) {
            mAppId = mParam.getAppId();

            if (!TextUtils.isEmpty(mAppId)) {
                init(ADApi.getApi().getContext());
            }
        }
    }

    @Override
    public void initWithActivity(Activity activity) {
        // Recovery path when no app id has arrived yet: it uses cached local params for the
        // current channel if present, and otherwise runs the config task on the calling thread.
        if (TextUtils.isEmpty(mAppId)) {
            try {
                if (ADApi.params_local.size() > 0 && ADApi.params_local.containsKey(ADApi.getApi().getChannel())) {
                    mParam = ADApi.params_local.get(ADApi.getApi().getChannel());
                    mAppId = mParam.getAppId();
                } else {
                    new ConfigTask().run();
                }
            } catch (Throwable e) {
                // Any failure here is only logged; init below then returns early if the app id is
                // still empty.
                Log.w(CHANNEL, "vivo restart init :" + e.getMessage());
            }
        }
        init(activity);
    }

     /**
      * Synchronized so that calls from onAppCreate, initParam and initWithActivity check and set
      * the init flags one at a time. Checks run in this order: manufacturer, then context and app
      * id, then pending init, then completed init.
      */
     private synchronized void init(final Context context) {
         if (!isVivoPhone()) {
             Log.e(CHANNEL, "非vivo手机不能初始化vivo广告");
             return;
         }
         if (null == context || TextUtils.isEmpty(mAppId)) {
             Log.e(CHANNEL,"context is null :" + (null==context));
             Log.e(CHANNEL,"mAppId is null :" + TextUtils.isEmpty(mAppId));
             return;
         }
         if (mInitFlag) {
             Log.d(CHANNEL, "is init...");
             return;
         }
         if (mInit) {
             Log.d(CHANNEL,"has init");
             return;
         }

         Log.d(CHANNEL, "begin init...");

         // VivoAdManager.init takes an Application, so the application context is preferred over
         // the given activity or context.
         Context ct = context;
         if (null != context.getApplicationContext()) {
             ct = context.getApplicationContext();
         }
         VAdConfig cc = new VAdConfig.Builder()
                 .setDebug(ADApi.getApi().getDebug())
                 .setMediaId(mAppId)
                 .setCustomController(new VCustomController() {
                     @Override
                     public boolean isCanUseLocation() {
                         return super.isCanUseLocation();
                     }

                     @Override
                     public VLocation getLocation() {
                         return super.getLocation();
                     }

                     @Override
                     public boolean isCanUsePhoneState() {
                         return super.isCanUsePhoneState();
                     }

                     @Override
                     public String getImei() {
                         return super.getImei();
                     }

                     @Override
                     public boolean isCanUseWifiState() {
                         return super.isCanUseWifiState();
                     }

                     @Override
                     public boolean isCanUseWriteExternal() {
                         return super.isCanUseWriteExternal();
                     }

                     @Override
                     public boolean isCanPersonalRecommend() {
                         return super.isCanPersonalRecommend();
                     }
                 })
                 .build();
         final VAdConfig vAdConfig = cc;
         // Initialization completes asynchronously, so isInit() reports false until the success
         // callback sets mInit.
         VivoAdManager.getInstance().init((Application) ct, vAdConfig, new VInitCallback() {
             @Override
             public void suceess() {
                 mInit = true;
                 Log.d(CHANNEL, "vivo init success");
             }

             @Override
             public void failed(VivoAdError vivoAdError) {
                 // Clearing both flags lets the next init() call start a fresh attempt.
                 mInit = false;
                 mInitFlag = false;
                 Log.d(CHANNEL, "vivo init fail error code：" + vivoAdError.getCode());
                 Log.d(CHANNEL, "vivo init fail error message：" + vivoAdError.getMsg());
             }
         });
         // Set after the init call returns, so later calls return early at the pending check.
         mInitFlag = true;
         Log.d(CHANNEL, "finish init...");
     }

    @Override
    public boolean isInit() {
        // Both a successful SDK callback and a non-empty app id are required; every loader checks
        // this and replies with code 101 when it is false.
        return (mInit && !TextUtils.isEmpty(mAppId));
    }

    @Override
    public boolean checkSlotIdIllegal(String slotId, int type) {
        // Any non-empty slot id is accepted, whatever the ad type.
        return TextUtils.isEmpty(slotId);
    }

    @Override
    public boolean loadAd(String slotId, int position, ADCell cell) {
        // Position codes: 3 reward video, 1 interstitial, 0 banner, 4 splash. Any other code,
        // including 2, returns false. A true result only means the request was dispatched; the
        // outcome arrives later through cell.listener.
        if (3 == position) {
            loadRewardVideo(cell);
            return true;
        }
        if (1 == position) {
            loadInterstitial(cell);
            return true;
        }
        if (position == 0) {
            loadBanner(cell);
            return true;
        }
        if (position == 4) {
            loadSplash(cell);
            return true;
        }
        return false;
    }

    @Override
    public void loadVideo(int type, String slotId, Map<String, Object> params, OnADVideoListener listener) {
        if (null != listener) {
            // Plain video is not offered by this channel: the listener immediately gets a failed
            // load with code 103.
            listener.onAdDidLoad(2, type, CHANNEL, slotId, 103, "un support", null);
        }
    }

    @Override
    public void loadRewardVideo(int type, String slotId, Map<String, Object> params, OnADRewardListener listener) {
    }

    @Override
    public boolean showRewardVideoAd(String slotId, Activity activity) {
        // The holder is removed before its state is checked, so a holder that is not yet loaded is
        // dropped too, and the next loadAd for that slot starts a new request.
        HolderRewardVideo holder = mRewardMap.remove(slotId);
        if (holder != null && null != holder.videoAd) {
            if (!holder.isLoadSuccess()) {
                return false;
            }
            holder.videoAd.showAd(activity);
            return true;
        } else {
            Log.d(CHANNEL, holder + "/" + ((null != holder) ? holder.videoAd : null));
            return false;
        }
    }

    @Override
    public boolean showVideoAd(String slotId, Activity activity) {
        return false;
    }

    @Override
    public void loadInterstitial(int type, String slotId, Map<String, Object> params, OnADListener listener) {
    }

    @Override
    public boolean showInterstitialAd(String slotId, Activity activity) {
        // The interstitial is shown whenever the holder has an ad object; its mReady and
        // load-success flags are not consulted here.
        HolderInterstitial holderInterstitial = mInteractionMap.remove(slotId);
        if (null != holderInterstitial && null != holderInterstitial.videoAd) {
            Log.d(CHANNEL, "call ad show");
            holderInterstitial.videoAd.showAd();
            return true;
        }
        return false;
    }


    @Override
    public void loadBanner(int type, String slotId, Map<String, Object> params, OnADListener listener) {}


    @Override
    public boolean showBannerAd(String slotId, Activity activity) {
        // The banner view was already added to the window, invisible, during onAdReady, so showing
        // only makes it visible. Removing the holder means a later loadAd for this slot creates a
        // new banner.
        HolderBanner holder = mBannerMap.remove(slotId);
        if (holder != null && null != holder.getAdView()) {
            holder.getAdView().setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    private void loadSplash(ADCell cell){
        // Splash loads use a 3000 ms fetch timeout.
        AdParams.Builder adPBuilder = new AdParams.Builder(cell.slotId);
        adPBuilder.setFetchTimeout(3000);
        TextUtils.isEmpty(mParam.getExtra());
        // The splash orientation starts from the app's current configuration and may be overridden
        // below by a stored setting.
        int ornet = LifeUtil.getInstance().getAppContext().getResources().getConfiguration().orientation;

        if (ornet == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(CHANNEL, "ORIENTATION_LANDSCAPE");
            adPBuilder.setSplashOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }else {
            Log.d(CHANNEL, "ORIENTATION_PORTRAIT");
            adPBuilder.setSplashOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        // Only the first comma-separated field of the stored value is used. For example "2,0" sets
        // orientation 2 (ORIENTATION_LANDSCAPE), while "-1,…" keeps the device orientation. If
        // nothing is stored yet, no splash is loaded on this start, and an unparsable first field
        // also stops the load.
        String sp = AppUtil.getSP(LifeUtil.getInstance().getAppContext(), "config_splash_orientation");
        if(TextUtils.isEmpty(sp)) {
            Log.d(CHANNEL, "first start");
            return;
        }else {
            Log.d(CHANNEL, sp);
            String[] spArray = sp.split(",");
            try {
                int orval = Integer.parseInt(spArray[0]);
                if (orval != -1) {
                    adPBuilder.setSplashOrientation(orval);
                }
            } catch (Exception e) {
                Log.d("vivo", "show splash fail with orientation");
                return;
            }
        }
        // From here HolderSplash owns the splash request and its callbacks.
        HolderSplash holderSplash = new HolderSplash(cell,adPBuilder);
        holderSplash.splashStart();
    }

    private void loadBanner(ADCell cell) {
        // The start statistic is sent before validation, so rejected requests are counted as well.
        Statistics.reportLoadStartFromGameToAllin(CHANNEL, cell.slotId, 0, cell.callFrom
                , null != cell.listener ? cell.listener.getSeq() : ""
                , null != cell.listener ? cell.listener.getPosition() : ""
                , null != cell.listener ? cell.listener.getStartTimestamp() : 0
                , null != cell.listener ? cell.listener.getScene() : "");
        // An empty slot id is answered with code 102 and its ADCode message.
        if (TextUtils.isEmpty(cell.slotId)) {
            if (null != cell.listener){
                cell.listener.onAdDidLoad(0, cell.callFrom, CHANNEL, cell.slotId, 102, ADCode.code2msg(102), null);
            }
            return;
        }
        if (!isInit()) {
            if (null != cell.listener) {
                cell.listener.onAdDidLoad(0, cell.callFrom, CHANNEL, cell.slotId, 101, "not init", null);
            }
            return;
        }

        // The handler is created once per cell and kept on the cell, so repeated loads with the
        // same cell reuse it.
        if (null == cell.adHandler) {
            cell.adHandler = new ADHandler(cell){
                HolderBanner holderBanner;
                @Override
                public void showImpl(Activity activity, Map<String, String> extra) {
                    // The holder is taken from the map before showBannerAd removes it, so
                    // isHidden, setHidden and dismiss can still reach the view after it is shown.
                    holderBanner = mBannerMap.get(mSlotId);
                    if (!showBannerAd(mSlotId, activity)) {
                        // When there is no banner to show, the listener gets an error completion
                        // with code 101 and then a close, so the caller is not left waiting.
                        if (null != cell.listener) {
                            ((OnADVideoListener) cell.listener).onAdDidCompletion(cell.slotId, cell.type, cell.callFrom, cell.channel, 101, "banner is null");
                            cell.listener.onAdDidClose(cell.type, cell.callFrom, cell.channel, cell.slotId);
                        }
                    }
                }

                @Override
                public boolean isHidden() {
                    // Only GONE, or a missing holder or view, counts as hidden. The INVISIBLE
                    // state a banner has right after loading counts as not hidden.
                    if(holderBanner==null || holderBanner.getAdView()==null || holderBanner.getAdView().getVisibility() == View.GONE) {
                        return true;
                    }
                    return false;
                }

                @Override
                public void setHidden(boolean hidden) {
                    if(null!=holderBanner && null!=holderBanner.getAdView()){
                        holderBanner.getAdView().setVisibility(hidden ? View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void dismiss() {
                    // Dismiss detaches the view and destroys the SDK banner, then notifies the
                    // close. Clearing the reference makes a second dismiss do nothing.
                    if (null != holderBanner) {
                        Log.d("vivo", "banner_onAdClosed bygame:");
                        if (null != holderBanner && null != holderBanner.banner && null != holderBanner.getAdView()) {
                            removeViewFromWindow(holderBanner.getAdView());
                            holderBanner.banner.destroy();
                        }
                        if (null != cell.listener) {
                            cell.listener.onAdDidClose(0, cell.callFrom, CHANNEL, cell.slotId);
                        }
                        holderBanner = null;
                    }
                }
            };
        }

        //默认banner位置
        Position position = null;
        // The layout comes from the cell's "position" param if present, else from the channel
        // param's banner position, else a default Position.
        if (null != cell.getParams() && cell.getParams().containsKey("position")) {
            position = (Position) cell.getParams().get("position");
        }
        if (null == position) {
            position = mParam.getBannerPosition();
            if (null == position) {
                position = new Position();
            }
        }
        // If either expected dimension is zero, both are replaced by the param's banner width and
        // height.
        if (position.getExpertWidth() == 0 || position.getExpertHeight() == 0) {
            position.setExpertWidth(mParam.getBannerWidth());
            position.setExpertHeight(mParam.getBannerHeight());
        }

        HolderBanner holder = mBannerMap.get(cell.slotId);
        // A ready holder (mReady is set in onAdReady) is reused without a new SDK request. Only
        // its listener is switched to the new cell's listener, and success is reported with the
        // new cell's handler.
        if (null != holder && null != holder.cell && null != holder.cell.adHandler && holder.mReady) {
            holder.updateListener(cell.listener);
            if (null != cell.listener) {
                cell.listener.onAdDidLoad(0, cell.callFrom, CHANNEL, cell.slotId, 0, "success", cell.adHandler);
            }
            Statistics.reportResultFromAllinToGame(CHANNEL, cell.slotId, 0, cell.callFrom, true
                    , null != cell.listener ? cell.listener.getSeq() : ""
                    , null != cell.listener ? cell.listener.getPosition() : ""
                     , null != cell.listener ? cell.listener.getStartTimestamp() : 0
                    , null != cell.listener ? cell.listener.getScene() : "");
        } else {
            // ADLoadStrategy refuses overlapping loads; a refused request is answered with code
            // 106.
            if (!ADLoadStrategy.getInstance().canLoadAD(this, cell.callFrom, cell.slotId, 0)) {
                Log.d(CHANNEL, "reward is loading");
                if (null != cell.listener) {
                    cell.listener.onAdDidLoad(0, cell.callFrom, CHANNEL, cell.slotId, 106, " please not repeat load", null);
                }
                return;
            }

            // Refresh interval in seconds, default 30. A "refresh_time" of 45 gives 45. A missing
            // key becomes the string "null", which fails to parse and keeps 30.
            int refreshTime = 30;
            if (null != cell.getParams()) {
                Object refreshTimeObject = cell.getParams().get("refresh_time");
                try {
                    refreshTime = Integer.parseInt(String.valueOf(refreshTimeObject));
                } catch (Exception e) {

                }
            }

            cell.onLoadStart(this);

            AdParams.Builder adPBuilder = new AdParams.Builder(cell.slotId);
            adPBuilder.setRefreshIntervalSeconds(refreshTime);   //广告再次刷新间隔时间
            // A one-element array lets the SDK listener reach the holder, which can only be built
            // after the banner object exists.
            final HolderBanner[] bannerHolder = new HolderBanner[1];

            // The banner is always created against the main activity returned by ADApi.
            UnifiedVivoBannerAd banner = new UnifiedVivoBannerAd(ADApi.getApi().getMainActivity(), adPBuilder.build(), new UnifiedVivoBannerAdListener() {
                @Override
                public void onAdShow() {
                    //广告展现回调
                    Log.d("vivo", "banner_onAdShow");
                    if (null != cell.listener) {
                        cell.listener.onAdDidShow(0, cell.callFrom, CHANNEL, cell.slotId);
                    }
                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    Log.d("vivo", "banner_onAdFailed:" + vivoAdError.getMsg() + "/" + vivoAdError.getCode());
                    if (null != cell.listener) {
                        cell.listener.onAdDidLoad(0, cell.callFrom, CHANNEL, cell.slotId, 101, vivoAdError.getMsg() + "/" + vivoAdError.getCode(), null);
                    }
                    // On failure, both the map entry and the loading mark in ADLoadStrategy are
                    // cleared, so a later load can start over.
                    mBannerMap.remove(cell.slotId);
                    ADLoadStrategy.getInstance().removeLoadingSlotId(VIVO.this, cell.slotId, 0);
                    Statistics.reportFailureFromChannelToAllin(CHANNEL, cell.slotId, 0, cell.callFrom
                            , null != cell.listener ? cell.listener.getSeq() : ""
                            , null != cell.listener ? cell.listener.getPosition() : ""
                            , null != cell.listener ? cell.listener.getStartTimestamp() : 0
                            , null != cell.listener ? cell.listener.getScene() : "");
                }

                @Override
                public void onAdReady(View adView) {
                    //拉取到广告信息的回调
                    Log.d("vivo", "banner_onAdReady:");

                    // A null view is reported as a failed load with code 101, and the map entry is
                    // dropped.
                    if (null == adView) {
                        Log.d("vivo", "banner_load error");
                        if (null != cell.listener) {
                            cell.listener.onAdDidLoad(0, cell.callFrom, CHANNEL, cell.slotId, 101, "banner view is null", null);
                        }
                        mBannerMap.remove(cell.slotId);
                        return;
                    }

                    // If the holder is no longer in the map, the view is neither kept nor
                    // attached, but the listener is still told the load succeeded.
                    HolderBanner holderBanner = mBannerMap.get(cell.slotId);
                    if (null != holderBanner) {
                        final HolderBanner holder = holderBanner;
                        holderBanner.setAdView(adView);
                        holderBanner.setLoadSuccess(true);
                        holderBanner.mReady = true;
                        // Once the view leaves its window the SDK banner is destroyed, so removing
                        // the view is enough to end the ad.
                        holder.getAdView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                Log.d(CHANNEL, "banner:onViewAttachedToWindow");
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                Log.d(CHANNEL, "banner:onViewDetachedFromWindow");
                                holder.banner.destroy();
                            }
                        });
                        // The view is attached now but kept invisible; showBannerAd later only
                        // changes its visibility.
                        holder.getAdView().setVisibility(View.INVISIBLE);
                        // The current activity may be null; addBannerView then does nothing.
                        Activity activity = LifeUtil.getInstance().getCurrentActivity();
                        addBannerView(activity, holderBanner);
                    }
                    // The success statistics are sent only when a listener exists.
                    if (null != cell.listener) {
                        cell.listener.onAdDidLoad(0, cell.callFrom, CHANNEL, cell.slotId, 0, "success", cell.adHandler);

                        Statistics.reportResultFromChannelToAllin(CHANNEL, cell.slotId, 0, cell.callFrom
                                ,null != cell.listener ? cell.listener.getSeq() : ""
                                , null != cell.listener ? cell.listener.getPosition() : ""
                                , null != cell.listener ? cell.listener.getStartTimestamp() : 0
                                , null != cell.listener ? cell.listener.getScene() : "");
                        Statistics.reportResultFromAllinToGame(CHANNEL, cell.slotId, 0, cell.callFrom, false
                                ,null != cell.listener ? cell.listener.getSeq() : ""
                                , null != cell.listener ? cell.listener.getPosition() : ""
                                , null != cell.listener ? cell.listener.getStartTimestamp() : 0
                                , null != cell.listener ? cell.listener.getScene() : "");
                    }
                    // The loading mark is cleared on every non-null ready callback, so
                    // ADLoadStrategy allows the next load.
                    ADLoadStrategy.getInstance().removeLoadingSlotId(VIVO.this, cell.slotId, 0);
                }

                @Override
                public void onAdClick() {
                    //点击广告的回调
                    Log.d("vivo", "banner_onAdClick:");
                    if (null != cell.listener) {
                        cell.listener.onAdDidClick(0, cell.callFrom, CHANNEL, cell.slotId);
                    }
                }

                @Override
                public void onAdClose() {
                    //广告关闭的回调
                    Log.d("vivo", "banner_onAdClosed:");
                    // The holder is read from the array rather than the map, because showBannerAd
                    // may already have removed the map entry.
                    HolderBanner holderBanner = bannerHolder[0];
                    if (null != holderBanner && null != holderBanner.banner && null != holderBanner.getAdView()) {
                        removeViewFromWindow(holderBanner.getAdView());
                        holderBanner.banner.destroy();
                    }
                    if (null != cell.listener) {
                        cell.listener.onAdDidClose(0, cell.callFrom, CHANNEL, cell.slotId);
                    }

                }
            });

            HolderBanner holderBanner = new HolderBanner(cell, position, banner);
            bannerHolder[0] = holderBanner;
            mBannerMap.put(cell.slotId, holderBanner);
            banner.loadAd();
        }
    }

    /**
     * 将view从window中移除
     *
     * @param view 要移除的view
     */
    private void removeViewFromWindow(View view) {
        // Removes the view from its current parent, if it has one, and does nothing for a null
        // view or a view that has no parent.
        if (null != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }


    private void addBannerView(Activity context,HolderBanner holderBanner) {

        // No activity, no holder, no view, or a view that already has a parent means nothing is
        // added, so a view is never attached twice.
        if (null == context || null == holderBanner) {
            return;
        }
        View adView = holderBanner.getAdView();
        if (null == adView || adView.getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // In fit mode the width is the smaller side of the decor view minus the horizontal
        // margins, and the height keeps the ad's aspect ratio. For example, a 1080x2340 window
        // with 20 px left and right margins gives width 1040; a measured 640x100 ad gives height
        // 1040*100/640 = 162 after integer division.
        if (holderBanner.getPosition().isNeedFit()) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = holderBanner.getPosition().gravity;
            // Measuring with zero specs (UNSPECIFIED) yields the view's natural size, which
            // supplies the aspect ratio used below.
            adView.measure(0, 0);
            int width = context.getWindow().getDecorView().getWidth();
            int height = context.getWindow().getDecorView().getHeight();
            if (width > height) {
                width = height;
            }
            if (0 != holderBanner.getPosition().getMarginLeft() || 0 != holderBanner.getPosition().getMarginRight()) {
                width = width - holderBanner.getPosition().getMarginRight() - holderBanner.getPosition().getMarginLeft();
                // LEFT is added to the gravity so that the margins shift the shortened banner from
                // the left edge.
                params.gravity = params.gravity | Gravity.LEFT;
            }

            if (adView.getMeasuredWidth() > 0 && adView.getMeasuredHeight() > 0) {
                params.width = width;
                params.height = params.width * adView.getMeasuredHeight() / adView.getMeasuredWidth();
            } else {
                params.width = width;
                // If the view has no measured size, a 600:90 ratio is assumed; a width of 1040
                // gives 1040*90/600 = 156.
                params.height = params.width * 90 / 600;
            }
        } else {
            if (null != holderBanner.getPosition().getParams()) {
                // Outside fit mode, the Position's own LayoutParams are used when given; otherwise
                // the view wraps its content.
                params = holderBanner.getPosition().getParams();
            }
        }
        // The Position margins are applied in both modes, after gravity and size have been set.
        params.setMargins(holderBanner.getPosition().getMarginLeft(), holderBanner.getPosition().getMarginTop(), holderBanner.getPosition().getMarginRight(), holderBanner.getPosition().getMarginBottom());

        ((ViewGroup) context.getWindow().getDecorView()).addView(adView, params);
    }

    private void loadInterstitial(ADCell cell) {

        int expectWidth = 0;
        int expectHeight = 0;
        // The casts require Integer values under these keys. Either dimension being zero makes
        // both fall back to the param's interstitial size.
        if (null != cell.params && cell.params.containsKey("expectWidth")) {
            expectWidth = (int) cell.params.get("expectWidth");
        }
        if (null != cell.params && cell.params.containsKey("expectHeight")) {
            expectHeight = (int) cell.params.get("expectHeight");
        }

        if (expectWidth == 0 || expectHeight == 0) {
            expectWidth = mParam.getInteractWidth();
            expectHeight = mParam.getInteractHeight();
        }
        // As with banners, the start statistic precedes validation, using type code 1.
        Statistics.reportLoadStartFromGameToAllin(CHANNEL, cell.slotId, 1, cell.callFrom
                , null != cell.listener ? cell.listener.getSeq() : ""
                , null != cell.listener ? cell.listener.getPosition() : ""
                , null != cell.listener ? cell.listener.getStartTimestamp() : 0
                , null != cell.listener ? cell.listener.getScene() : "");
        if (TextUtils.isEmpty(cell.slotId)) {
            if (null != cell.listener)
                cell.listener.onAdDidLoad(1, cell.callFrom, CHANNEL, cell.slotId, 102, ADCode.code2msg(102), null);
            return;
        }
        if (!isInit()) {
            if (null != cell.listener)
                cell.listener.onAdDidLoad(1, cell.callFrom, CHANNEL, cell.slotId, 101, "not init", null);
            return;
        }

        if (null == cell.adHandler) {
            cell.adHandler = new ADHandler(cell) {
                @Override
                public void showImpl(Activity activity, Map<String, String> extra) {
                    // If nothing can be shown, the listener gets an error completion with code 101
                    // and a close.
                    if (!showInterstitialAd(mSlotId, activity)) {
                        if (null != cell.listener) {
                            ((OnADVideoListener) cell.listener).onAdDidCompletion(cell.slotId, cell.type, cell.callFrom, cell.channel, 101, "interact is null");
                            cell.listener.onAdDidClose(cell.type, cell.callFrom, cell.channel, cell.slotId);
                        }
                    } else {
                        Log.d(CHANNEL, "interact show success");
                    }
                }
            };
        }

        HolderInterstitial holderInterstitial = mInteractionMap.get(cell.slotId);
        // A holder whose ad reported ready is reused: its listener is updated and success is
        // returned at once, with no statistics.
        if (null != holderInterstitial && null != holderInterstitial.cell && null != holderInterstitial.cell.adHandler && holderInterstitial.mReady) {
            holderInterstitial.updateListener(cell.listener);
            if (null != cell.listener) {
                cell.listener.onAdDidLoad(1, cell.callFrom, CHANNEL, cell.slotId, 0, "success", cell.adHandler);
            }
            return;
        } else {

            // Concurrent loads for the same slot are refused with code 106.
            if (!ADLoadStrategy.getInstance().canLoadAD(this, cell.callFrom, cell.slotId, 1)) {
                Log.d(CHANNEL, "reward is loading");
                if (null != cell.listener) {
                    cell.listener.onAdDidLoad(1, cell.callFrom, CHANNEL, cell.slotId, 106, " please not repeat load", null);
                }
                return;
            }

            cell.onLoadStart(this);
            AdParams.Builder adPBuilder = new AdParams.Builder(cell.slotId);
            // The current activity is used unless it is missing or finishing, in which case the
            // main activity is used.
            Activity activity = LifeUtil.getInstance().getCurrentActivity();
            if (null == activity || activity.isFinishing()) {
                activity = ADApi.getApi().getMainActivity();
            }
            // The holder is created first so the SDK callbacks can reach it; setVideoAd fills it
            // before the load starts.
            final HolderInterstitial finalHolderInterstitial = new HolderInterstitial(cell);

            UnifiedVivoInterstitialAd videoAd = new UnifiedVivoInterstitialAd(activity, adPBuilder.build(), new UnifiedVivoInterstitialAdListener() {
                @Override
                public void onAdShow() {
                    Log.d("Interstitial", "onAdShow");

                    if (null != cell.listener) {
                        cell.listener.onAdDidShow(cell.type, cell.callFrom, cell.channel, cell.slotId);
                    }
                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    Log.d("Interstitial", "onAdFailed"+vivoAdError);
                    if (null != cell.listener) {
                        cell.listener.onAdDidLoad(cell.type, cell.callFrom, cell.channel, cell.slotId, 101, vivoAdError.getMsg() + "/" + vivoAdError.getCode(), null);
                    }
                    mInteractionMap.remove(cell.slotId);
                    ADLoadStrategy.getInstance().removeLoadingSlotId(VIVO.this, cell.slotId, 1);
                    Statistics.reportFailureFromChannelToAllin(CHANNEL, cell.slotId, 1, cell.callFrom
                            , null != cell.listener ? cell.listener.getSeq() : ""
                            , null != cell.listener ? cell.listener.getPosition() : ""
                            , null != cell.listener ? cell.listener.getStartTimestamp() : 0
                            , null != cell.listener ? cell.listener.getScene() : "");
                }

                @Override
                public void onAdReady() {
                    Log.d("Interstitial", "onAdReady");
                    // Marks the holder ready for reuse, reports the ad's own price through the
                    // SDK's win notification, and flags the load as successful.
                    finalHolderInterstitial.mReady = true;
                    //调用sendWinNotification方法上报win价
                    finalHolderInterstitial.videoAd.sendWinNotification(finalHolderInterstitial.videoAd.getPrice());
                    //拉取到广告信息的回调,可以调用show()展示广告
                    finalHolderInterstitial.setLoadSuccess(true);
                    if (null != cell.listener) {
                        cell.listener.onAdDidLoad(cell.type, cell.callFrom, cell.channel, cell.slotId, 0, "success", cell.adHandler);
                    }
                    // The loading mark is cleared before the statistics are sent, so a new load
                    // may begin right away.
                    ADLoadStrategy.getInstance().removeLoadingSlotId(VIVO.this, cell.slotId, 1);
                    Statistics.reportResultFromChannelToAllin(CHANNEL, cell.slotId, 1, cell.callFrom
                            , null != cell.listener ? cell.listener.getSeq() : ""
                            , null != cell.listener ? cell.listener.getPosition() : ""
                            , null != cell.listener ? cell.listener.getStartTimestamp() : 0
                            ,null != cell.listener ? cell.listener.getScene() : "");

                    Statistics.reportResultFromAllinToGame(CHANNEL, cell.slotId, 1, cell.callFrom, false
                            ,null != cell.listener ? cell.listener.getSeq() : ""
                            , null != cell.listener ? cell.listener.getPosition() : ""
                            , null != cell.listener ? cell.listener.getStartTimestamp() : 0
                            ,null != cell.listener ? cell.listener.getScene() : "");
                }

                @Override
                public void onAdClick() {
                    //点击广告的回调
                    Log.d("Interstitial", "onAdClick");
                    if (null != cell.listener) {
                        cell.listener.onAdDidClick(cell.type, cell.callFrom, cell.channel, cell.slotId);
                    }
                }

                @Override
                public void onAdClose() {
                    //广告关闭的回调
                    Log.d("Interstitial", "onAdClosed");
                    if (null != cell.listener) {
                        cell.listener.onAdDidClose(cell.type, cell.callFrom, cell.channel, cell.slotId);
                    }
                }
            });
            finalHolderInterstitial.setVideoAd(videoAd);
            // Only video completion reaches the listener; the other media events are only logged.
            videoAd.setMediaListener(new MediaListener() {

                @Override
                public void onVideoStart() {
                    Log.d(CHANNEL, "onVideoStart:");
                }

                @Override
                public void onVideoPause() {
                    Log.d(CHANNEL, "onVideoPause:");
                }

                @Override
                public void onVideoPlay() {
                    Log.d(CHANNEL, "onVideoPlay:");
                }

                /**
                 * 视频播放出错
                 */
                @Override
                public void onVideoError(VivoAdError vivoAdError) {
                    Log.d(CHANNEL, "onVideoError:");
                }

                /**
                 * 视频播放完成
                 */
                @Override
                public void onVideoCompletion() {
                    Log.d(CHANNEL, "onVideoCompletion:");
                    if (null != cell.listener) {
                        ((OnADRewardListener) cell.listener).onAdDidCompletion(cell.slotId, cell.type, cell.callFrom, CHANNEL, 0, "complete");
                    }
                }

                /**
                 * 视频缓冲完成
                 */
                @Override
                public void onVideoCached() {
                    Log.d(CHANNEL, "onVideoCached:");
                }
            });

            // The holder goes into the map before loading, so showInterstitialAd and
            // hasCacheSuccess can find it while the request is in flight.
            mInteractionMap.put(cell.slotId, finalHolderInterstitial);
            videoAd.loadVideoAd();
        }

    }


    private void loadRewardVideo(ADCell cell) {
        Statistics.reportLoadStartFromGameToAllin(CHANNEL, cell.slotId, 3, cell.callFrom
                , null != cell.listener ? cell.listener.getSeq() : ""
                , null != cell.listener ? cell.listener.getPosition() : ""
                , null != cell.listener ? cell.listener.getStartTimestamp() : 0
                , null != cell.listener ? cell.listener.getScene() : "");
        // Empty slot ids get code 102; when the SDK is not ready, code 101 is returned.
        if (TextUtils.isEmpty(cell.slotId)) {
            if (null != cell.listener) {
                cell.listener.onAdDidLoad(3, cell.callFrom, CHANNEL, cell.slotId, 102, ADCode.code2msg(102), null);
            }
            return;
        }
        if (!isInit()) {
            if (null != cell.listener) {
                cell.listener.onAdDidLoad(3, cell.callFrom, CHANNEL, cell.slotId, 101, "not init", null);
            }
            return;
        }

        if (null == cell.adHandler) {
            cell.adHandler = new ADHandler(cell) {
                @Override
                public void showImpl(Activity activity, Map<String, String> extra) {
                    // If showing fails and a listener exists, it gets an error completion with
                    // code 101 and a close.
                    if (!showRewardVideoAd(mSlotId, activity) && null != cell.listener) {
                        ((OnADVideoListener) cell.listener).onAdDidCompletion(cell.slotId, cell.type, cell.callFrom, cell.channel, 101, "video is null");
                        cell.listener.onAdDidClose(cell.type,cell.callFrom, cell.channel, cell.slotId);
                    }
                }
            };
        }

        HolderRewardVideo holderRewardVideo = mRewardMap.get(cell.slotId);
        // A cached holder is reused only if it has an ad object that finished loading. Otherwise
        // the code falls through to a new load, and the new holder replaces the old one in the
        // map.
        if (null != holderRewardVideo && null != holderRewardVideo.cell && null != holderRewardVideo.cell.adHandler) {
            Log.d(CHANNEL, "video is load:" + holderRewardVideo);
            if (null != holderRewardVideo.videoAd && holderRewardVideo.isLoadSuccess()) {
                holderRewardVideo.updateListener(cell.listener);
                if (null != cell.listener) {
                    cell.listener.onAdDidLoad(3, cell.callFrom, CHANNEL, cell.slotId, 0, "success", cell.adHandler);
                }
                return;
            }
        }


        // Overlapping reward loads for a slot are refused with code 106.
        if (!ADLoadStrategy.getInstance().canLoadAD(this, cell.callFrom, cell.slotId, 3)) {
            Log.d(CHANNEL, "reward is loading");
            if (null != cell.listener) {
                cell.listener.onAdDidLoad(3, cell.callFrom, CHANNEL, cell.slotId, 106, " please not repeat load", null);
            }
            return;
        }


        AdParams.Builder adPBuilder = new AdParams.Builder(cell.slotId);
        UnifiedVivoRewardVideoAd videoAd = new UnifiedVivoRewardVideoAd(ADApi.getApi().getMainActivity(), adPBuilder.build(), new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {//拉取到广告信息的回调,可以调用show()展示广告
                // The loading mark is cleared first. The holder is then looked up in the map; if
                // it was removed or replaced in the meantime, the load is reported as failed with
                // code 101.
                ADLoadStrategy.getInstance().removeLoadingSlotId(VIVO.this, cell.slotId, 3);
                HolderRewardVideo holderRewardVideo1 = mRewardMap.get(cell.slotId);
                if (null == holderRewardVideo1 || null == holderRewardVideo1.videoAd) {
                    mRewardMap.remove(cell.slotId);
                    if (null != cell.listener) {
                        cell.listener.onAdDidLoad(cell.type, cell.callFrom, cell.channel, cell.slotId, 101, "response is null", null);
                    }
                    return;
                }
                holderRewardVideo1.setLoadSuccess(true);
                //调用sendWinNotification方法上报win价
                holderRewardVideo1.videoAd.sendWinNotification(holderRewardVideo1.videoAd.getPrice());
                if (null != cell.listener) {
                    cell.listener.onAdDidLoad(cell.type, cell.callFrom, cell.channel, cell.slotId, 0, "success", cell.adHandler);
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {//拉取广告失败回调
                Log.d(CHANNEL, "onAdFailed:" + vivoAdError.getMsg() + " " + vivoAdError.getCode());
                if (null != cell.listener) {
                    cell.listener.onAdDidLoad(cell.type, cell.callFrom, cell.channel, cell.slotId, 101, vivoAdError.getMsg() + " " + vivoAdError.getCode(), null);
                }
                // Removing the holder and the loading mark lets the next loadAd for this slot
                // retry from scratch.
                mRewardMap.remove(cell.slotId);
                ADLoadStrategy.getInstance().removeLoadingSlotId(VIVO.this, cell.slotId, 3);

                Statistics.reportFailureFromChannelToAllin(CHANNEL, cell.slotId, 3, cell.callFrom
                        , null != cell.listener ? cell.listener.getSeq() : ""
                        , null != cell.listener ? cell.listener.getPosition() : ""
                        , null != cell.listener ? cell.listener.getStartTimestamp() : 0
                        , null != cell.listener ? cell.listener.getScene() : "");
            }

            @Override
            public void onAdClick() {
                //点击广告的回调
                Log.d(CHANNEL, "onAdClick:");
                if (null != cell.listener) {
                    cell.listener.onAdDidClick(3, cell.callFrom, CHANNEL, cell.slotId);
                }
            }

            @Override
            public void onAdShow() {
                //广告展现回调
                Log.d(CHANNEL, "onAdShow:");
                if (null != cell.listener) {
                    cell.listener.onAdDidShow(cell.type, cell.callFrom, cell.channel, cell.slotId);
                }
            }

            @Override
            public void onAdClose() {
                //广告关闭的回调
                Log.d(CHANNEL, "onVideoClose:");
                if (null != cell.listener) {
                    cell.listener.onAdDidClose(cell.type, cell.callFrom, cell.channel, cell.slotId);
                }
                // FrameActivity is released both here and after reward verification, so either
                // event ends its use.
                FrameActivity.release();
            }


            @Override
            public void onRewardVerify() {
                Log.d(CHANNEL, "onRewardVerify:");
                //广告激励的回调
                if (cell.listener instanceof OnADRewardListener) {
                    ((OnADRewardListener) cell.listener).onAdDidReward(cell.callFrom, CHANNEL, cell.slotId, 0, "on Reward");
                }
                FrameActivity.release();
            }
        });
        videoAd.setMediaListener(new MediaListener() {

            @Override
            public void onVideoStart() {
                Log.d(CHANNEL, "onVideoStart:");
            }

            @Override
            public void onVideoPause() {
                Log.d(CHANNEL, "onVideoPause:");
            }

            @Override
            public void onVideoPlay() {
                Log.d(CHANNEL, "onVideoPlay:");

            }

            /**
             * 视频播放出错
             */
            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                Log.d(CHANNEL, "onVideoError:");
            }

            /**
             * 视频播放完成
             */
            @Override
            public void onVideoCompletion() {
                Log.d(CHANNEL, "onVideoCompletion:");
                if (null != cell.listener) {
                    ((OnADRewardListener) cell.listener).onAdDidCompletion(cell.slotId, cell.type, cell.callFrom, CHANNEL, 0, "complete");
                }
            }

            /**
             * 视频缓冲完成
             */
            @Override
            public void onVideoCached() {
                Log.d(CHANNEL, "onVideoCached:");
            }
        });

        // Stored before loadAd so that onAdReady can find this holder through the map.
        HolderRewardVideo newHolderRewardVideo = new HolderRewardVideo(cell, videoAd);
        mRewardMap.put(cell.slotId, newHolderRewardVideo);
        videoAd.loadAd();
    }


    @Override
    public boolean hasCacheSuccess(String slotId,int position){
        // Position 2 always reports a cached ad, positions 0, 1 and 3 check their maps, and any
        // other position reports none.
        switch (position){
            case 3:
                return hasCacheSuccessRewardVideoAD(slotId);
            case 2:
                return hasCacheVideo(slotId);
            case 1:
                return hasCacheSuccessInteraction(slotId);
            case 0:
                return hasCacheSuccessBannerAD(slotId);
        }
        return false;
    }

    @Override
    public Pair<Integer, String> convertSDKErrorCode(int i, String s) {
        // SDK error codes and messages are passed through unchanged.
        return Pair.create(i,s);
    }

    @Override
    public String getSDKChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion(){
         // Reports a fixed SDK version string.
         return "5.9.8.7";
    }

    private boolean hasCacheVideo(String slotId){
        return true;
    }

    private boolean hasCacheSuccessInteraction(String slotId) {
        // For a non-empty slot id, the answer is that slot's load-success flag. For an empty slot
        // id, it is true if any stored interstitial has loaded.
        if(mInteractionMap!=null && mInteractionMap.size()>0) {
            if (!TextUtils.isEmpty(slotId)) {
                HolderInterstitial holderInterstitial = mInteractionMap.get(slotId);
                if (holderInterstitial != null)
                    return holderInterstitial.isLoadSuccess();
            } else {
                // The values are copied into a list before iterating, so the loop does not run
                // over the live map view.
                List<HolderInterstitial> allControllers = new ArrayList<>(mInteractionMap.values());
                for (HolderInterstitial holderInterstitial : allControllers) {
                    if (null != holderInterstitial && holderInterstitial.isLoadSuccess()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean hasCacheSuccessBannerAD(String slotId) {
        // Same lookup as for interstitials: a named slot answers from its own holder; an empty
        // slot id asks whether any banner has loaded.
        if(mBannerMap!=null && mBannerMap.size()>0) {
            if (!TextUtils.isEmpty(slotId)) {
                HolderBanner holderBanner = mBannerMap.get(slotId);
                if (holderBanner != null)
                    return holderBanner.isLoadSuccess();
            } else {
                List<HolderBanner> allControllers = new ArrayList<>(mBannerMap.values());
                for (HolderBanner holderBanner : allControllers) {
                    if (null != holderBanner && holderBanner.isLoadSuccess()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean hasCacheSuccessRewardVideoAD(String slotId) {
        // Same lookup for reward videos; a holder dropped by showRewardVideoAd no longer counts.
        if(mRewardMap!=null && mRewardMap.size()>0) {
            if (!TextUtils.isEmpty(slotId)) {
                HolderRewardVideo holderRewardVideo = mRewardMap.get(slotId);
                if (holderRewardVideo != null)
                    return holderRewardVideo.isLoadSuccess();
            } else {
                List<HolderRewardVideo> allControllers = new ArrayList<>(mRewardMap.values());
                for (HolderRewardVideo holderRewardVideo : allControllers) {
                    if (null != holderRewardVideo && holderRewardVideo.isLoadSuccess()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否是 Vivo 手机的判断方法：
     */
    private boolean isVivoPhone() {
        // A missing manufacturer is treated as a non-vivo device.
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            return false;
        }
        // The check is case-insensitive: "bbk" anywhere in the name or a "vivo" prefix passes. For
        // example, "BBK" and "vivo" pass, while "xvivo" does not.
        return Build.MANUFACTURER.toLowerCase().contains("bbk") || Build.MANUFACTURER.toLowerCase().startsWith("vivo");
    }
}
