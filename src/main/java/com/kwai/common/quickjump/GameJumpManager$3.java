package com.kwai.common.quickjump;

import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.common.option.GameJumpConfigBean;

/**
 * Worker-thread part of quickJump: fetches the jump config, finds the item for the key and hands
 * it to GameJumpManager$3$1 on the UI thread, which shows dialogs and answers the listener.
 */
class GameJumpManager$3 implements Runnable {
    final GameJumpManager this$0;
    final String val$key;
    final QuickJumpListener val$listener;

    GameJumpManager$3(GameJumpManager manager, String key, QuickJumpListener listener) {
        this.this$0 = manager;
        this.val$key = key;
        this.val$listener = listener;
    }

    @Override
    public void run() {
        GameJumpConfigBean configBean = this$0.getQuickConfBeanSync(val$key);
        GameJumpConfigBean.GameJumpItemBean jumpBean = this$0.getQuickJumpBean(val$key, configBean);
        ThreadUtil.executeUI(new GameJumpManager$3$1(this, jumpBean));
    }
}
