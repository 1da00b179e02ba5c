/*
 * Second-generation user calls with explicit listeners and account types: login, switch and token
 * refresh, binding, silent-login support, consumption reports, user info, game extensions, product
 * details and closing the floating menu.
 */
package com.kwai.common.plugins.interfaces;

import com.kwai.common.ICallback;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.user.AllInExtendListener;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;

import java.util.List;

/**
 * The second-generation user calls, implemented by user plug-ins beside IUser and by
 * KwaiUserDispatcher.
 */
public interface IUserV2 {
    /**
     * Results go to the listener; the boolean is the plug-in's immediate answer to the request.
     */
    boolean login(AllInUserListener listener, UserType.Login loginType, boolean checkPermission);

    void switchLogin(UserType.Login loginType);

    boolean refreshToken(AllInUserListener listener);

    boolean bind();

    boolean bind(UserType.Login loginType);

    boolean isSupportLoginWithoutUi(UserType.Login loginType);

    void reportGameConsumption(double consumptionCount);

    void queryUserInfo(AllInUserInfoListener listener);

    void gameExtend(String requestId, String action, String extendData, AllInExtendListener listener);

    /**
     * Details for the given SKU ids come back through the callback rather than a return value, so
     * the call can finish asynchronously.
     */
    void queryProductDetails(List<String> skuIds, boolean isSubscribe, String autoConsume,
                             ICallback<List<ProductDetail>> callback);

    void closeFloat();
}
