/*
 * Playback is driven by play, pause, resume and stop; the two click setters take listeners for the
 * view.
 */
package com.kwai.allin.alive.listener;

import android.view.View;

/**
 * Video ad view made by IAd.createView.
 */
public interface IVideo {
    View getView();

    void play();

    void pause();

    void resume();

    void stop();

    void setOnClick(View.OnClickListener listener);

    void setOnHideClick(View.OnClickListener listener);
}
