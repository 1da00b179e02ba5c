/*
 * Contract of the subscription plug-in: list its supported pay providers, either returned at once
 * or through a listener, then start a renewal order with or without the plug-in's own UI.
 */
package com.kwai.common.plugins.interfaces;

import android.app.Activity;

import com.kwai.common.pay.AllInPaySupportProviderListener;
import com.kwai.common.renewal.RenewalModel;

import java.util.List;

/**
 * The auto-renewal (subscription) plug-in.
 */
public interface IAutoRenewal {
    List<Integer> getSupportProvider();

    void getSupportProvider(AllInPaySupportProviderListener listener);

    void renewal(Activity activity, RenewalModel renewalModel);

    void renewalWithUI(Activity activity, RenewalModel renewalModel);
}
