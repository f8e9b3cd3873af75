/*
 * Timer callback for the ad presenter: each run wraps itself in a PlaybackADVideoPresenterImpl$1$1
 * and hands that to HandlerUtil.runOnUiThread, so updateProgress runs through that helper rather
 * than directly here.
 */
package com.zalrerex.sdk.presenter.playback;

import com.zalrerex.utils.HandlerUtil;

public class PlaybackADVideoPresenterImpl$1 implements Runnable {
    public final PlaybackADVideoPresenterImpl presenter;

    public PlaybackADVideoPresenterImpl$1(PlaybackADVideoPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        HandlerUtil.runOnUiThread(new PlaybackADVideoPresenterImpl$1$1(this));
    }
}
