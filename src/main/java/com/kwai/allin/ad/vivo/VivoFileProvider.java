/*
 * Subclasses the support-library FileProvider unchanged, inheriting all its behaviour.
 */
package com.kwai.allin.ad.vivo;

import android.support.v4.content.FileProvider;

public class VivoFileProvider extends FileProvider {
}
