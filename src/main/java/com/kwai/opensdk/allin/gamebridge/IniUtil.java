package com.kwai.opensdk.allin.gamebridge;

import android.app.Application;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.AllInSdkUtil;

import java.util.Map;
import java.util.Properties;

/**
 * Game engines may ship the SDK settings as an .ini asset (key=value lines, read like the
 * .properties file). As in GuaranteeConfigManager, the .properties file comes first: the .ini
 * only adds the keys that the SDK properties do not have yet.
 */
public class IniUtil {
    private static final String TAG = "IniUtil";
    private static final String CONFIG_NAME_INI = "allin_developer_config.ini";

    public static void setProperties(Application application) {
        if (GlobalData.getContext() == null) {
            // Loads the .properties file first, so that it keeps priority.
            GlobalData.setContext(application);
        }
        Properties ini = AllInSdkUtil.getProperties(application, CONFIG_NAME_INI);
        if (ini == null) {
            Flog.d(TAG, "no " + CONFIG_NAME_INI);
            return;
        }
        Properties properties = GlobalData.getProperties();
        for (Map.Entry<Object, Object> entry : ini.entrySet()) {
            if (!properties.containsKey(entry.getKey())) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
        Flog.d(TAG, "read " + ini.size() + " keys from " + CONFIG_NAME_INI);
    }
}
