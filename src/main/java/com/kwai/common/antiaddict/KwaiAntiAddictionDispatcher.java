package com.kwai.common.antiaddict;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.plugins.router.KwaiUserDispatcher;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Anti-addiction for the logged-in player: syncAntiAddictStatus asks the SDK server for the
 * status and hands it to each delegate the game registered. While one says the player is in a
 * game, the status is synced again after the interval the server gives. A status that may not be
 * closed logs the player out. Unless the game draws its own UI (enableCustomUI), the SDK shows
 * the reminder itself.
 */
public class KwaiAntiAddictionDispatcher {
    private static final String TAG = "KwaiAntiAddiction";
    private static final KwaiAntiAddictionDispatcher sIns = new KwaiAntiAddictionDispatcher();

    private volatile boolean customUI;
    /** Each registered delegate once, in the order registered. */
    private final Set<AllInAntiAddictDelegate> delegates = new CopyOnWriteArraySet<>();
    /**
     * Bumped by each sync, so only the latest sync's scheduled re-sync runs.
     */
    private volatile int syncSeq;

    private KwaiAntiAddictionDispatcher() {
    }

    public static KwaiAntiAddictionDispatcher getIns() {
        return sIns;
    }

    public void enableCustomUI(boolean enable) {
        customUI = enable;
    }

    public void registerAntiAddictDelegate(AllInAntiAddictDelegate antiAddictDelegate) {
        if (antiAddictDelegate != null) {
            delegates.add(antiAddictDelegate);
        }
    }

    public void syncAntiAddictStatus() {
        final String gameId = KwaiUserDispatcher.getInstance().getGameId();
        final String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            Flog.d(TAG, "syncAntiAddictStatus: not logged in");
            return;
        }
        final int seq = ++syncSeq;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                AntiAddictRequest.StatusResult result = KwaiHttp.ins().create(AntiAddictRequest.class)
                        .queryStatus(gameId, gameToken).requestSync();
                if (result == null || result.result != 1 || result.addiction == null) {
                    Flog.e(TAG, "syncAntiAddictStatus failed: " + (result == null ? "no answer" : result.error_msg));
                    return;
                }
                final AddictionInfo info = result.addiction;
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        onStatus(info, seq);
                    }
                });
            }
        });
    }

    private void onStatus(AddictionInfo info, final int seq) {
        Flog.d(TAG, "status: " + info);
        for (AllInAntiAddictDelegate antiAddictDelegate : delegates) {
            antiAddictDelegate.didAddictInfoUpdate(info);
        }
        if (!info.isCanClose()) {
            if (customUI || !showNotice(info.getMessage(), true)) {
                forceLogout();
            }
            return;
        }
        if (!customUI && info.getRemindStatus() != 0) {
            showNotice(info.getMessage(), false);
        }
        if (info.getInterval() > 0 && isGaming()) {
            ThreadUtil.executeUIDelay(new Runnable() {
                @Override
                public void run() {
                    if (seq == syncSeq) {
                        syncAntiAddictStatus();
                    }
                }
            }, info.getInterval() * 1000L);
        }
    }

    private boolean isGaming() {
        for (AllInAntiAddictDelegate antiAddictDelegate : delegates) {
            if (antiAddictDelegate.isGaming()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the reminder; with logout, confirming it logs the player out. False when no activity
     * is there to show it.
     */
    private boolean showNotice(String message, final boolean logout) {
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null || activity.isFinishing()) {
            activity = GlobalData.getMainActivity();
        }
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle("防沉迷")
                .setMessage(message)
                .setCancelable(!logout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (logout) {
                            forceLogout();
                        }
                    }
                })
                .show();
        return true;
    }

    private void forceLogout() {
        syncSeq++;
        KwaiUserDispatcher.getInstance().cleanUserInfoWhenLogoff();
        for (AllInAntiAddictDelegate antiAddictDelegate : delegates) {
            antiAddictDelegate.forceLogout();
        }
    }
}
