package com.kwai.common.quickjump;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.kwai.common.FeaturesListType;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.option.GameJumpConfigBean;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.view.TipDialog;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;

import java.util.HashMap;

/**
 * Worker-thread body of quickJump. It runs with the item looked up for the key and routes by
 * function_type.
 */
class GameJumpManager$3$1 implements Runnable {
    final GameJumpManager$3 task;
    final GameJumpConfigBean.GameJumpItemBean jumpBean;

    GameJumpManager$3$1(GameJumpManager$3 task, GameJumpConfigBean.GameJumpItemBean gameJumpItemBean) {
        this.task = task;
        this.jumpBean = gameJumpItemBean;
    }

    @Override
    public void run() {
        try {
            GameJumpManager.QuickJumpListenerWrapper listenerWrapper = new GameJumpManager.QuickJumpListenerWrapper(this.task.val$listener, this.task.val$key);
            // Any dialog, pending resume task or photo config left from an earlier call is cleared
            // before the new flow starts.
            this.task.this$0.releaseJumpConfig();
            if (this.jumpBean == null) {
                // -400 is the same value as ERROR_CODE_CONFIG_ERROR. It is used for an unknown key
                // and for a photo item without rules.
                listenerWrapper.result(-400, "no matching key");
                Flog.d(this.task.this$0.TAG, "key: " + this.task.val$key + " config is empty");
                return;
            }
            Flog.d(this.task.this$0.TAG, "quickJump: jumpBean: " + this.jumpBean.toString());
            final int function_type = this.jumpBean.getFunction_type();
            if (GameJumpManager.FunctionType.DIRECT_JUMP.functionType == function_type) {
                this.task.this$0.dispatchJumpAction(this.task.val$key, function_type, this.jumpBean.getJump_detail(), listenerWrapper);
            } else if (GameJumpManager.FunctionType.PHOTOS_JUMP.functionType == function_type) {
                if (this.jumpBean.getJump_rules().isEmpty()) {
                    listenerWrapper.result(-400, "no matching key");
                    Flog.d(this.task.this$0.TAG, "key: " + this.task.val$key + " jumpRules is empty");
                    return;
                }
                // The item must be stored before showNextJumpDetailConfig, which reads its rules
                // from mJumpConfBean.
                this.task.this$0.mJumpConfBean = this.jumpBean;
                this.task.this$0.showNextJumpDetailConfig(listenerWrapper);
            } else if (GameJumpManager.FunctionType.APP_MARKET_JUMP.functionType == function_type) {
                final String jumpLink = this.jumpBean.getJump_detail().getJump_link();
                Activity activity = this.task.this$0.getActivity();
                // Without an activity or a link, no dialog can be shown. jumpApps then opens the
                // link directly, or reports -405 when it is empty.
                if (activity == null || TextUtils.isEmpty(jumpLink)) {
                    this.task.this$0.jumpApps(jumpLink, true, listenerWrapper);
                    return;
                }
                this.task.this$0.dialogShowReport(this.jumpBean.getJump_detail(), this.task.val$key, function_type);
                String title = String.format(ResourceManager.getString(activity, "allin_quick_jump_market_title"), DataUtil.getGameName());
                String message = ResourceManager.getString(activity, "allin_quick_jump_market_msg");
                String confirm = ResourceManager.getString(activity, "allin_quick_jump_market_confirm");
                if (KwaiUserDispatcher.getInstance().isLoginSuccess()) {
                    HashMap<String, String> map = new HashMap<>();
                    // Registers feedback with GAME_USER_ID "0", but only after a successful login.
                    map.put("GAME_USER_ID", "0");
                    AllInSDKClient.registerFeatures(FeaturesListType.FEED_BACK, map);
                }
                // When feedback is disabled, the cancel text stays empty.
                String cancel = "";
                if (AllInFeedBackClient.isFeedBackEnable()) {
                    cancel = ResourceManager.getString(activity, "allin_quick_jump_market_cancel");
                }
                final Activity activity2 = activity;
                // First listener: opens the link. Second: opens feedback. Third: reports -406. The
                // first two log close_type 2 and the third logs close_type 1. Passing -1 leaves
                // repeat_check out of the report.
                TipDialog.showTipWithoutIcon(activity, title, message, confirm, cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameJumpManager$3$1.this.task.this$0.jumpApps(jumpLink, true, listenerWrapper);
                        GameJumpManager$3$1.this.task.this$0.dialogClickReport(GameJumpManager$3$1.this.jumpBean.getJump_detail(), GameJumpManager$3$1.this.task.val$key, function_type);
                        GameJumpManager$3$1.this.task.this$0.dialogDismissReport(GameJumpManager$3$1.this.task.val$key, function_type, 2, -1);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameJumpManager$3$1.this.task.this$0.dialogClickReport(GameJumpManager$3$1.this.jumpBean.getJump_detail(), GameJumpManager$3$1.this.task.val$key, function_type);
                        AllInSDKClient.showFeedBackActivity(activity2, new HashMap());
                        GameJumpManager$3$1.this.task.this$0.dialogDismissReport(GameJumpManager$3$1.this.task.val$key, function_type, 2, -1);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerWrapper != null) {
                            listenerWrapper.result(-406, "user cancel");
                        }
                        GameJumpManager$3$1.this.task.this$0.dialogDismissReport(GameJumpManager$3$1.this.task.val$key, function_type, 1, -1);
                    }
                });
            } else {
                listenerWrapper.result(-401, "jump type unsupport");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
