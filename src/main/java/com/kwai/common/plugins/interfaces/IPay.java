/*
 * Contract of the pay plug-in: check a method name, pay a PayModel, and expose extra data as
 * string pairs.
 */
package com.kwai.common.plugins.interfaces;

import com.kwai.common.pay.model.PayModel;

import java.util.Map;

public interface IPay {
    boolean isMethodSupport(String method);

    void pay(PayModel payModel);

    Map<String, String> getExtraData();
}
