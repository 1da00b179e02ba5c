/*
 * Callback that SimpleWebPage invokes from onClose when its web view is destroyed.
 */
package com.kwai.game.webgame;

public interface IWebPageListener
{
    void onPageClose();
}
