package com.kwai.common.pay;

/**
 * Receives the pay providers that support auto-renewal; the renewal plug-in defines the answer.
 */
public interface AllInPaySupportProviderListener {
}
