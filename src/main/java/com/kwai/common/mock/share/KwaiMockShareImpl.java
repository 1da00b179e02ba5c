/*
 * Provides a mock share backend that lets a tester choose the share result by hand. init installs
 * this object as Share.mShare. shareImpl then either shows a dialog of result buttons on the last
 * live activity or, when there is none, reports success straight away. Outside mock mode every
 * share fails at once with code 6004, and the listener is called directly, so it must not be null.
 */
package com.kwai.common.mock.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.mock.MockSDKClient;
import com.kwai.common.share.AllInShareListener;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.opensdk.kwaigame.client.Share;
import com.kwai.opensdk.kwaigame.client.model.ShareModel;

public class KwaiMockShareImpl extends Share {

    private final static String TAG = "KwaiMockShareImpl";

    public KwaiMockShareImpl() {

    }

    @Override
    public void init() {
        // Until init runs, Share.mShare does not point to this mock. Building the object alone
        // does not install it.
        Share.mShare = this;
        Flog.d(TAG, "call init......");
    }

    /**
     * The button index maps to result codes: 0 is success, and 1 to 4 give 6001 to 6004. The
     * labels must stay in that order.
     */
    private final String[] items = new String[]{
            "分享成功",
            "分享失败",
            "分享取消",
            "分享数据错误",
            "分享渠道不支持"};

    @Override
    public void shareImpl(ShareModel params, AllInShareListener listener, int channel) {
        // The channel is only logged, and params is never read, so every channel behaves the same.
        Flog.d(TAG, "call shareImpl: " + channel);

        if (!MockSDKClient.isMock()) {
            // The same 6004 code as the "channel not supported" button, sent without showing any
            // dialog.
            listener.onResult(6004, "mock share");
            return;
        }

        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity != null && !activity.isFinishing()) {
            final Dialog tipDialog = new Dialog(activity);
            final LinearLayout containerLayout = new LinearLayout(activity);
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            tipDialog.setTitle("share listener");
            for (int i = 0; i < items.length; i++) {
                final Button item = new Button(activity);
                // The index stored here is read back on click to choose the code and message.
                item.setTag(i);
                item.setGravity(Gravity.CENTER);
                item.setText(items[i]);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        KwaiUtil.dp2px(300), LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, KwaiUtil.dp2px(5), 0, KwaiUtil.dp2px(5));
                containerLayout.addView(item, layoutParams);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();

                        try {
                            int tag = (int) v.getTag();
                            // The defaults are the success values. The default branch can only be
                            // reached by an index outside 0 to 4, which the five buttons never
                            // produce.
                            int code = 0;
                            String msg = "mock share success, please subpackage test";

                            switch (tag) {
                                case 0:
                                    code = 0;
                                    msg = "mock share success, please subpackage test";
                                    break;
                                case 1:
                                    code = 6001;
                                    msg = "mock share fail, please subpackage test";
                                    break;
                                case 2:
                                    code = 6002;
                                    msg = "mock share cancel, please subpackage test";
                                    break;
                                case 3:
                                    code = 6003;
                                    msg = "mock share data error, please subpackage test";
                                    break;
                                case 4:
                                    code = 6004;
                                    msg = "mock share channel no support, please subpackage test";
                                    break;
                                default:
                                    break;
                            }

                            // Called once per button click. Closing the dialog by tapping outside
                            // it sends no result at all.
                            listener.onResult(code, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            tipDialog.addContentView(containerLayout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            tipDialog.setCanceledOnTouchOutside(true);
            tipDialog.show();
        } else {
            // Without a live activity there is nothing to show a dialog on, so the share reports
            // success directly.
            listener.onResult(0, "mock share success, please subpackage test");
        }
    }
}
