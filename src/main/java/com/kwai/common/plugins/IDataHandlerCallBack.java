package com.kwai.common.plugins;

import org.xmlpull.v1.XmlPullParser;

/**
 * Callback of the asset XML reader: handler runs for each start tag named handlerTag(), with the
 * parser positioned on that tag.
 */
public interface IDataHandlerCallBack {
    void handler(XmlPullParser dataParser);

    String handlerTag();
}
