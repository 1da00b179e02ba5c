package com.kwai.allin.alive.provider;

/**
 * The box's own FileProvider class, so that its manifest entry does not clash with other users of
 * the support FileProvider. Paths come from the provider's meta-data (xml/box_paths).
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
