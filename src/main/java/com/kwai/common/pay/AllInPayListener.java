package com.kwai.common.pay;

import com.kwai.common.pay.model.PayResultModel;

/**
 * Result of a pay call.
 */
public interface AllInPayListener {

    void finish(PayResultModel payResultModel);

    void onError(int code, String msg);
}
