package com.kwai.common.option;

/**
 * The switches of the global options that a parasitic game reads from its own options.
 */
public class GlobalOptionBean {
    private boolean enable_cert_activity;
    private boolean enable_bind_phone_activity;
    private int allin_pay_use_ks_unified = 1;

    public boolean isEnable_cert_activity() {
        return enable_cert_activity;
    }

    public boolean isEnable_bind_phone_activity() {
        return enable_bind_phone_activity;
    }

    public int getAllin_pay_use_ks_unified() {
        return allin_pay_use_ks_unified;
    }
}
