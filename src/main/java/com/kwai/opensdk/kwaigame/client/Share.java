/*
 * Holds one process-wide share implementation in the protected static mShare, which subclasses or
 * same-package code assign. share() forwards the call to that instance's shareImpl and then
 * records a dynamic-check log with the model's text.
 */
package com.kwai.opensdk.kwaigame.client;

import android.util.Pair;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.share.AllInShareListener;
import com.kwai.opensdk.kwaigame.client.model.ShareModel;

public abstract class Share {
  protected static Share mShare;

  public static Share getInstance() {
    return mShare;
  }

  public abstract void shareImpl(ShareModel model, final AllInShareListener listener,
                                 final int shareScene);

  public abstract void init();

  public static void share(ShareModel model, final AllInShareListener listener,
                           final int shareScene) {
    // With no implementation assigned, this call does nothing: no share, no log and no listener
    // callback.
    if (mShare != null) {
      mShare.shareImpl(model, listener, shareScene);
      MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_SHARE,
          new Pair<String, Object>("model", model == null ? "null" : model.toString()));
    }
  }
}
