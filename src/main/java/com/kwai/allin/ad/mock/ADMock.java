/*
 * Supplies an ad channel that fetches nothing from a network and instead simulates ads. The only
 * entry point that does work is loadAd, directly or through loadRewardVideo. It reports a
 * successful load to the cell's listener at once and passes along a handler whose showImpl adds a
 * gray placeholder view to the activity's decor view. The handler then fires show, click, close
 * and, for some types, reward or completion callbacks. Shared state is the activity from
 * initWithActivity, the Param from initParam, and the mMockADView field written by the window and
 * common handlers. Without a prior initWithActivity call, showImpl draws nothing and fires only
 * some callbacks.
 */
package com.kwai.allin.ad.mock;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.OnADRewardListener;
import com.kwai.allin.ad.OnADVideoListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;

import java.util.Map;

public class ADMock implements IAD {
    public static final String CHANNEL_MOCK = "ADMock";
    private static final String TAG = CHANNEL_MOCK;
    public static final String MOCK_SLOTID = "mock_123";
    /**
     * Set only by initWithActivity. Every handler's showImpl draws into this activity rather than
     * the activity passed to show, and adds no view while it is null.
     */
    private Activity mActivity;
    /**
     * Set by initParam and read only when a banner is shown, to override the screen-derived banner
     * size and gravity; null keeps those defaults.
     */
    private Param mParam;
    /**
     * Milliseconds after a reward video is shown before onAdDidReward fires; completion follows at
     * the two-second value below, so reward always comes first.
     */
    private static final int TIME_REWARD_CALLBACK = 1000;
    private static final int TIME_COMPLETE_CALLBACK = 2000;
    /**
     * Written on each window or common show, replacing the previous reference; the banner handler
     * keeps its own view and never touches this field.
     */
    private LinearLayout mMockADView;

    @Override
    public String getSDKChannel() {
        return CHANNEL_MOCK;
    }

    @Override
    public String getSDKVersion() {
        return "0";
    }

    @Override
    public Pair<Integer, String> convertSDKErrorCode(int code, String msg) {
        return null;
    }

    /**
     * Always reports ready, so no initialization step must finish before loading.
     */
    @Override
    public boolean isInit() {
        return true;
    }

    @Override
    public void onNetworkConnect() {

    }

    @Override
    public void onAppCreate(Context appCtx) {
        Log.d(TAG, "onAppCreate start");
    }

    /**
     * Accepts every slot ID and type, including empty IDs, which loadAd later swaps for
     * MOCK_SLOTID.
     */
    @Override
    public boolean checkSlotIdIllegal(String slotId, int type) {
        return false;
    }

    /**
     * Never reports a cached ad.
     */
    @Override
    public boolean hasCacheSuccess(String slotId, int type) {
        return false;
    }

    @Override
    public void initParam(Param param) {
        Log.d(TAG, "initParam start");
        mParam = param;
    }

    @Override
    public void initWithActivity(Activity activity) {
        mActivity = activity;
        Log.d(TAG, "initWithActivity start");
    }

    @Override
    public boolean loadAd(String slotId, int type, ADCell cell) {

        Log.d(TAG, "loadRewardVideo start is mock: " + ADApi.isMock);

        if (!ADApi.isMock) {
            return true;
        }


        if (mActivity != null) {
            Toast.makeText(mActivity, "loadAd", Toast.LENGTH_SHORT).show();
        }

        // An empty or null slot ID becomes MOCK_SLOTID, and that value is written into the cell
        // and used in all later callbacks for this load.
        String mockSlotId = slotId;
        if (TextUtils.isEmpty(slotId)) {
            mockSlotId = MOCK_SLOTID;
        }
        cell.slotId = mockSlotId;
        cell.type = type;
        ADHandler handler = null;
        // 3: reward video, 1: interstitial, 0: banner, 2: video, 4: full screen
        if (type == 3 || type == 1) {
            handler = createWindowAD(mockSlotId, type, cell);
        } else if (type == 0) {
            handler = createBannerAD(mockSlotId, type, cell);
        } else if (type == 2 || type == 4) {
            handler = createCommonAD(cell);
        }
        // Fires synchronously inside loadAd with code 0, before loadAd returns, so callers see the
        // load event before the true result.
        cell.listener.onAdDidLoad(type, cell.callFrom, CHANNEL_MOCK, mockSlotId, 0, "success", handler);

        return true;
    }

    @Override
    public void loadBanner(int callFrom, String slotId, Map<String, Object> custom, OnADListener listener) {

    }

    @Override
    public boolean showBannerAd(String slotId, Activity activity) {
        return false;
    }

    @Override
    public void loadInterstitial(int callFrom, String slotId, Map<String, Object> custom, OnADListener listener) {

    }

    @Override
    public boolean showInterstitialAd(String slotId, Activity activity) {
        return false;
    }

    @Override
    public void loadVideo(int callFrom, String slotId, Map<String, Object> custom, OnADVideoListener listener) {

    }

    @Override
    public boolean showVideoAd(String slotId, Activity activity) {
        return false;
    }

    @Override
    public void loadRewardVideo(int callFrom, String slotId, Map<String, Object> custom, OnADRewardListener listener) {
        // The slot ID is normalized here as well as in loadAd, so the cell is created with the ID
        // that the callbacks will report.
        if (TextUtils.isEmpty(slotId)) {
            slotId = MOCK_SLOTID;
        }
        // Builds a type-3 cell whose string argument is the current time in milliseconds, then
        // hands it to loadAd, which applies the same ADApi.isMock gate.
        loadAd(slotId, 3, ADCell.create(slotId, 3, callFrom, CHANNEL_MOCK, System.currentTimeMillis() + "", listener));
    }

    /**
     * The returned handler keeps its own view reference, bannerViewHolder, which stays null until
     * the first show. Until then isHidden returns true and setHidden does nothing.
     */
    private ADHandler createBannerAD(String slotId, int type, ADCell cell) {
        return new ADHandler(cell) {
            View bannerViewHolder;

            @Override
            public void dismiss() {

            }

            @Override
            public boolean isHidden() {
                return (bannerViewHolder == null ? true : bannerViewHolder.getVisibility() == View.GONE);
            }

            @Override
            public void setHidden(boolean hidden) {
                if (bannerViewHolder != null) {
                    bannerViewHolder.setVisibility(hidden ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            protected void showImpl(Activity activity, Map<String, String> custom) {
                // When mActivity is null this handler adds no view and fires no onAdShow or
                // completion callback, unlike the window and common handlers.
                if (mActivity != null) {
                    ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();
                    LinearLayout contaienr = new LinearLayout(mActivity);
                    // Stored so that setHidden and isHidden act on the view shown most recently;
                    // each show creates and adds a new container.
                    bannerViewHolder = contaienr;
                    contaienr.setBackgroundColor(Color.GRAY);
                    contaienr.setOrientation(LinearLayout.HORIZONTAL);

                    TextView text = new TextView(mActivity);
                    text.setText("模拟Banner广告");
                    text.setGravity(Gravity.CENTER);
                    contaienr.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    Button button = new Button(mActivity);
                    button.setText("关闭");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cell.listener.onAdClose(CHANNEL_MOCK, slotId);
                            // The button's parent is the container itself, so this removes the
                            // whole banner from the decor view; the null check covers a second tap
                            // after removal.
                            View containers = (View) view.getParent();
                            ViewGroup parent = (ViewGroup) containers.getParent();
                            if (parent != null) {
                                parent.removeView(containers);
                            }
                        }
                    });
                    contaienr.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // System display metrics give full-screen pixels. On a 1080 by 2340 screen the
                    // default banner is 1080 wide and 234 high (one tenth of the height).
                    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                    int width = dm.widthPixels;
                    int height = dm.heightPixels / 10;
                    int gravity = Gravity.BOTTOM;
                    // 600 x 90 is treated as the default banner size, so the screen-based size is kept
                    if (mParam != null) {
                        // For example, bannerWidth 320 with bannerHeight 90 gives a 320 by 234
                        // banner on that screen: the width is overridden and the height keeps the
                        // screen-based value.
                        if (mParam.bannerWidth != 600) {
                            width = mParam.bannerWidth;
                        }
                        if (mParam.bannerHeight != 90) {
                            height = mParam.bannerHeight;
                        }
                        if (mParam.bannerPosition != null) {
                            gravity = mParam.bannerPosition.gravity;
                        }
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    params.gravity = gravity;
                    // The 200-pixel bottom margin lifts the banner above the bottom edge when
                    // gravity is BOTTOM, and it is applied whatever gravity Param supplies.
                    params.bottomMargin = 200;
                    root.addView(contaienr, params);
                    contaienr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cell.listener.onAdDidClick(type, cell.callFrom, CHANNEL_MOCK, slotId);
                        }
                    });
                    cell.listener.onAdShow(CHANNEL_MOCK, slotId);
                    // Banner listeners that also implement OnADVideoListener get completion
                    // immediately after onAdShow, since there is no playback to wait for.
                    if (cell.listener instanceof OnADVideoListener) {
                        ((OnADVideoListener) cell.listener).onAdCompletion(CHANNEL_MOCK, 0, "success");
                    }
                }
            }
        };
    }

    /**
     * Used for types 2 and 4, and it relies on ADHandler's own dismiss and hidden-state behavior
     * rather than overriding them.
     */
    private ADHandler createCommonAD(ADCell cell) {
        return new ADHandler(cell) {
            @Override
            protected void showImpl(Activity activity, Map<String, String> custom) {
                if (mActivity != null) {
                    ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();

                    // One field is shared by the common and window handlers, so it holds only the
                    // most recently shown view. Close removes the container holding its own
                    // button.
                    mMockADView = new LinearLayout(mActivity);
                    mMockADView.setBackgroundColor(Color.GRAY);
                    mMockADView.setOrientation(LinearLayout.VERTICAL);
                    mMockADView.setGravity(Gravity.CENTER);

                    TextView text = new TextView(mActivity);
                    text.setGravity(Gravity.CENTER);
                    String adName = "";
                    // Only types 2 and 4 reach this handler, so adName is one of the two labels;
                    // any other type would leave an empty name in the text.
                    if (cell.type == 2) {
                        adName = "视屏";
                    } else if (cell.type == 4) {
                        adName = "闪屏";
                    }
                    text.setText("模拟" + adName + "广告");
                    mMockADView.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    Button button = new Button(mActivity);
                    button.setText("关闭");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cell.listener.onAdClose(CHANNEL_MOCK, cell.slotId);
                            View adView = (View) view.getParent();
                            ViewGroup parent = (ViewGroup) adView.getParent();
                            if (parent != null) {
                                parent.removeView(adView);
                            }
                        }
                    });
                    mMockADView.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // The view covers the whole screen, for example 1080 by 2340 pixels, centered
                    // on the decor view.
                    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                    int width = dm.widthPixels;
                    int height = dm.heightPixels;
                    int gravity = Gravity.CENTER;

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    params.gravity = gravity;
                    root.addView(mMockADView, params);
                    mMockADView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cell.listener.onAdDidClick(cell.type, cell.callFrom, CHANNEL_MOCK, cell.slotId);
                        }
                    });
                }
                // Outside the activity check, so onAdShow fires even when no view could be added.
                cell.listener.onAdShow(CHANNEL_MOCK, cell.slotId);
            }
        };
    }

    /**
     * Serves types 3 and 1. The slotId parameter is the normalized ID from loadAd, which equals
     * cell.slotId, so callbacks report the same ID as the load event.
     */
    private ADHandler createWindowAD(String slotId, int type, ADCell cell) {
        return new ADHandler(cell) {
            @Override
            public void dismiss() {

            }

            @Override
            public boolean isHidden() {
                return true;
            }

            @Override
            public void setHidden(boolean hidden) {
            }

            @Override
            protected void showImpl(Activity activity, Map<String, String> custom) {
                if (mActivity != null) {
                    ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();

                    mMockADView = new LinearLayout(mActivity);
                    mMockADView.setBackgroundColor(Color.GRAY);
                    mMockADView.setOrientation(LinearLayout.VERTICAL);
                    mMockADView.setGravity(Gravity.CENTER);

                    TextView text = new TextView(mActivity);
                    text.setGravity(Gravity.CENTER);
                    String adName = "";
                    if (cell.type == 3) {
                        adName = "激励视频";
                    } else if (cell.type == 1) {
                        adName = "插屏";
                    }
                    text.setText("模拟" + adName + "广告");
                    mMockADView.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    Button button = new Button(mActivity);
                    button.setText("关闭");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cell.listener.onAdClose(CHANNEL_MOCK, slotId);
                            View adView = (View) view.getParent();
                            ViewGroup parent = (ViewGroup) adView.getParent();
                            if (parent != null) {
                                parent.removeView(adView);
                            }
                        }
                    });
                    mMockADView.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                    // Half the screen in each dimension, for example 540 by 1170 on a 1080 by 2340
                    // display, centered in the decor view.
                    int width = dm.widthPixels / 2;
                    int height = dm.heightPixels / 2;
                    int gravity = Gravity.CENTER;

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    params.gravity = gravity;
                    root.addView(mMockADView, params);
                    mMockADView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cell.listener.onAdDidClick(cell.type, cell.callFrom, CHANNEL_MOCK, slotId);
                        }
                    });
                }
                // Like the common handler, this fires even when mActivity is null and nothing was
                // drawn.
                cell.listener.onAdShow(CHANNEL_MOCK, slotId);

                // Reward videos simulate the reward and completion callbacks after a delay
                if (type == 3 && cell.listener instanceof OnADRewardListener && mActivity != null) {
                    // Posting on the main looper runs both reward callbacks on the UI thread. They
                    // are scheduled from the moment of show and are not cancelled by the close
                    // button, so they fire even if the user closes the view first.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((OnADRewardListener) cell.listener).onAdDidReward(cell.callFrom, CHANNEL_MOCK, slotId, 0, "success");
                        }
                    }, TIME_REWARD_CALLBACK);
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((OnADRewardListener) cell.listener).onAdCompletion(CHANNEL_MOCK, 0, "success");
                        }
                    }, TIME_COMPLETE_CALLBACK);
                }
            }
        };
    }

    @Override
    public boolean showRewardVideoAd(String slotId, Activity activity) {
        return false;
    }

}
