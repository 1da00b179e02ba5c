package com.kwai.common.internal.file;

/**
 * The SDK's own file provider (authority "&lt;package&gt;.allin.fileprovider"); a class of its own
 * so that it can be declared beside the game's and other SDKs' providers.
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
