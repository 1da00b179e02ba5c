package com.kwai.common.plugins;

import android.content.Context;
import android.util.Xml;

import com.kwai.common.internal.log.Flog;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an XML file from the assets and hands each start tag to the handlers whose handlerTag()
 * names it, with the parser on that tag. The plug-in list (KwaiGameConstant.PLUGINS) reaches
 * PluginsManager this way.
 */
public class AssetXmlParser {
    private static final String TAG = "AssetXmlParser";

    public static void parse(Context context, String assetName, IDataHandlerCallBack... handlers) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                for (IDataHandlerCallBack handler : handlers) {
                    if (parser.getName().equals(handler.handlerTag())) {
                        handler.handler(parser);
                    }
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, assetName + ": " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
