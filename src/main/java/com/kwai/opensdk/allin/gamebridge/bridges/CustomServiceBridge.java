/*
 * Connects the game to the feedback client for support checks, registration with extra parameters,
 * the customer-service page and the user feedback page. Arguments from the request JSON are
 * flattened into string maps before they are handed over.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.FeaturesListType;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CustomServiceBridge extends BaseBridge {

    private final String TAG = CustomServiceBridge.class.getSimpleName();
    private static CustomServiceBridge INSTANCE = new CustomServiceBridge();

    private CustomServiceBridge() {
    }

    public static CustomServiceBridge getInstance(){
        return INSTANCE;
    }

    public boolean isSupportCustomServicePage(JSONObject jsonObject){
        Flog.d(TAG , "isSupportCustomServicePage");
        return AllInFeedBackClient.isSupportCustomServicePage();
    }

    public void register(JSONObject jsonObject) {
        Flog.d(TAG , "register");
        Map<String, String> param = new HashMap<>();
        if (jsonObject != null && jsonObject.length() > 0) {
            try {
                // exParams must be an object. If it is missing or another type, the exception is
                // caught and logged, and registration still goes ahead with whatever entries were
                // already copied.
                JSONObject params = jsonObject.getJSONObject("exParams");
                if (params != null && params.length() > 0) {
                    Iterator<String> it = params.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // An exception on one key ends the loop, leaving only the earlier keys in
                        // the map.
                        param.put(key, params.getString(key));
                    }
                }
            } catch (Exception e) {
                Flog.d(TAG , "register data error!");
            }
        }
        AllInFeedBackClient.register(param);
    }

    public void showCustomServicePage(JSONObject jsonObject) {
        Flog.d(TAG , "isSupportCustomServicePage");
        // Uses the main activity from GlobalData rather than the last activity; without one the
        // page is not shown.
        if (GlobalData.getMainActivity() != null) {
            AllInFeedBackClient.showCustomServicePage(GlobalData.getMainActivity());
        } else {
            Flog.d(TAG , "isSupportCustomServicePage activity error!");
        }
    }

    public boolean showUserFeedback( JSONObject data ){
        Flog.d(TAG , "showUserFeedback");
        HashMap<String, String> map = new HashMap<>();
        // Each call registers the feedback feature with a user id of "0" before opening the page.
        map.put("GAME_USER_ID", "0");

        AllInSDKClient.registerFeatures(FeaturesListType.FEED_BACK, map);
        HashMap<String, String> cookies = new HashMap<>();
        // A null argument is treated as an empty request, which gives an empty cookie map.
        if( data == null ){
            data = new JSONObject();
        }
        try {
            JSONObject cookieObject = data.optJSONObject("cookies");
            if( cookieObject != null ){

                Iterator itrator = cookieObject.keys();
                while(itrator.hasNext())
                {
                    String key = (String)itrator.next();

                    Object value = cookieObject.opt(key);
                    // Each cookie value is stored as its toString, so {"uid":42} becomes "42".
                    cookies.put(key, value.toString());
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return AllInFeedBackClient.showUserFeedback(ActivityLifeCycleManager.getInstance().getLastActivity() ,cookies);
    }

}
