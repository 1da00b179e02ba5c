/*
 * A process-wide singleton holding the app credentials for three share platforms. The add methods
 * set a Param directly, and all but the two-argument addWinXinParam also log the values through
 * MockDynamicIntercept. The get methods fall back to GlobalData properties only while nothing is
 * set, and they cache the result once the required values are non-empty. Param keeps positional
 * strings whose meaning depends on which constructor filled them.
 */
package com.kwai.common.internal;

import android.text.TextUtils;
import android.util.Pair;

import com.kwai.common.GlobalData;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;

public class PlatformConfig {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final PlatformConfig config=new PlatformConfig();

    private Param mSinaParam;
    private Param mQQParam;
    private Param mWeiXinParam;

    private PlatformConfig(){}

    public static PlatformConfig getInstance(){
        return config;
    }

    public void addQQParam(String appId,String appKey){
        mQQParam=new Param(appId,appKey);

        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_SHARE_ADDPARAMS_QQ,
                Pair.create("appId", appId),
                Pair.create("appKey", appKey));
    }

    public void addSinaParam(String appId,String appKey,String redirectUrl){
        mSinaParam=new Param(appId,appKey,redirectUrl);

        // The log labels follow the names used by getSinaParam: first argument appKey, second
        // appSecret, third appDirect.
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_SHARE_ADDPARAMS_SINA,
                Pair.create("appKey", appId),
                Pair.create("appSecret", appKey),
                Pair.create("appDirect", redirectUrl));
    }

    public void addWinXinParam(String appid){
        mWeiXinParam=new Param(appid);

        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_SHARE_ADDPARAMS_WECHAT,
                Pair.create("appKey", appid));
    }

    /**
     * Sets p1 and p2 without logging, unlike the one-argument overload.
     */
    public void addWinXinParam(String appid,String appkey){
        mWeiXinParam=new Param(appid,appkey);
    }


    /**
     * Fields are set only by the constructors; a field a constructor does not set stays null, so
     * p3 is non-null only from the three-argument form.
     */
    public class Param{
        public String p1;
        public String p2;
        public String p3;

        public Param(String appId,String appKey){
            this.p1=appId;
            this.p2=appKey;
        }

        public Param(String appKey,String appSecret,String redirectUrl){
            this.p1=appKey;
            this.p2=appSecret;
            this.p3=redirectUrl;
        }

        public Param(String appid){
            this.p1=appid;
        }
    }

    public Param getQQParam(){
        // A value set through an add method wins. Otherwise both properties must be non-empty; if
        // not, null is returned and the properties are read again on the next call.
        if (mQQParam == null) {
            String appId = GlobalData.getPropertieByKey("share_qq_app_id", "");
            String appKey = GlobalData.getPropertieByKey("share_qq_app_key", "");
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                mQQParam = new Param(appId,appKey);
            }
        }
        return mQQParam;
    }

    public Param getSinaParam(){
        if (mSinaParam == null) {
            String appKey = GlobalData.getPropertieByKey("share_sina_app_key", "");
            String appSecret = GlobalData.getPropertieByKey("share_sina_app_secret", "");
            String redirectUrl = GlobalData.getPropertieByKey("share_sina_app_direct", "");
            // The redirect URL may be empty; only the key and secret are required.
            if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                mSinaParam = new Param(appKey,appSecret,redirectUrl);
            }
        }
        return mSinaParam;
    }

    public Param getWeiXinParam() {
        if (mWeiXinParam == null) {
            String appKey = GlobalData.getPropertieByKey("share_wx_app_key", "");
            // Only one property is needed, and it is stored as p1.
            if (!TextUtils.isEmpty(appKey)) {
                mWeiXinParam = new Param(appKey);
            }
        }
        return mWeiXinParam;
    }
}
