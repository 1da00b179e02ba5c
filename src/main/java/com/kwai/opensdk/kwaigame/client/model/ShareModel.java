/*
 * Holds the content of one share, made only through the two factories, so the type always matches
 * the fields that are set; toString prints every field, with unset ones shown as null.
 */
package com.kwai.opensdk.kwaigame.client.model;

/**
 * Content of a third-party share: an image alone, or a web page with title, text and image.
 */
public class ShareModel {
    public static final int TYPE_WEB = 1;
    public static final int TYPE_IMAGE = 2;

    private int type;
    private String title;
    private String content;
    private String url;
    private String image;

    /**
     * An image share sets only type and image; title, content and url stay null.
     */
    public static ShareModel createImage(String image) {
        ShareModel model = new ShareModel();
        model.type = TYPE_IMAGE;
        model.image = image;
        return model;
    }

    /**
     * A web share fills every field, and no argument is checked for null.
     */
    public static ShareModel createWeb(String title, String content, String url, String image) {
        ShareModel model = new ShareModel();
        model.type = TYPE_WEB;
        model.title = title;
        model.content = content;
        model.url = url;
        model.image = image;
        return model;
    }

    @Override
    public String toString() {
        return "ShareModel{type=" + type + ", title='" + title + "', content='" + content
                + "', url='" + url + "', image='" + image + "'}";
    }
}
