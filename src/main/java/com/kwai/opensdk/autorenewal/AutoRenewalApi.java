/*
 * Forwards auto-renewal calls to the plugin that the inherited getPlugin() returns, and does
 * nothing, or returns an empty list, when that plugin is null. A single instance is reached
 * through getInstance(), created by the nested holder class when first requested. The two renewal
 * calls always log a dynamic-check record of whether the model was null, whether or not a plugin
 * exists. The list form of getSupportProvider logs only when there is no plugin.
 */
package com.kwai.opensdk.autorenewal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.pay.AllInPaySupportProviderListener;
import com.kwai.common.plugins.interfaces.IAutoRenewal;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.plugins.router.KwaiBaseDispatcher;
import com.kwai.common.renewal.RenewalModel;

import java.util.Collections;
import java.util.List;

/**
 * 自动续费 SDK的入口
 */
public class AutoRenewalApi extends KwaiBaseDispatcher<IAutoRenewal> implements IAutoRenewal, IPlugin {

    /**
     * Set to the Application passed to onAppCreate.
     */
    private Context mApplicationContext;

    /**
     * The JVM initializes this holder on the first getInstance() call, so the instance is built
     * lazily and only once.
     */
    private static class AutoRenewalApiHolder {
        private static AutoRenewalApi INSTANCE = new AutoRenewalApi();
    }

    private AutoRenewalApi() {
    }

    public static AutoRenewalApi getInstance() {
        return AutoRenewalApiHolder.INSTANCE;
    }

    @Override
    public List<Integer> getSupportProvider() {
        IAutoRenewal plugin = getPlugin();
        if (plugin == null) {
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_RENEWAL_PROVIDER);
            // Returns an immutable empty list instead of null, so callers can iterate over the
            // result without a null check.
            return Collections.emptyList();
        }
        return plugin.getSupportProvider();
    }

    @Override
    public void getSupportProvider(AllInPaySupportProviderListener listener) {
        IAutoRenewal plugin = getPlugin();
        // With no plugin the listener is never called back.
        if (plugin != null) {
            plugin.getSupportProvider(listener);
        }
    }


    @Override
    public void onAppCreate(Application application) {
        mApplicationContext = application;
    }

    @Override
    public void onInitWithActivity() {

    }

    @Override
    public boolean isRuning() {
        // Always reports not running.
        return false;
    }

    /**
     * 自动续费接口
     */
    @Override
    public void renewal(Activity activity, RenewalModel renewalModel) {
        IAutoRenewal plugin = getPlugin();
        if (plugin != null) {
            plugin.renewal(activity, renewalModel);
        }
        // Runs after the plugin call and also when there is no plugin; the pair records whether
        // renewalModel was null.
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_RENEWAL,
                Pair.create("RenewalModel", MockDynamicIntercept.isObjectNulll(renewalModel)));
    }

    /**
     * 自动续费接口，带自动续费UI展示
     */
    @Override
    public void renewalWithUI(Activity activity, RenewalModel renewalModel) {
        IAutoRenewal plugin = getPlugin();
        if (plugin != null) {
            plugin.renewalWithUI(activity, renewalModel);
        }
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_RENEWAL_WITH_UI,
                Pair.create("RenewalModel", MockDynamicIntercept.isObjectNulll(renewalModel)));
    }
}
