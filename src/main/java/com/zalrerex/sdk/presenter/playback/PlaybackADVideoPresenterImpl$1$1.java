/*
 * Runnable that, when run, calls PlaybackADVideoPresenterImpl.updateProgress with the presenter
 * held by the outer tick Runnable it was given.
 */
package com.zalrerex.sdk.presenter.playback;

public class PlaybackADVideoPresenterImpl$1$1 implements Runnable {
    public PlaybackADVideoPresenterImpl$1 owner;

    public PlaybackADVideoPresenterImpl$1$1(PlaybackADVideoPresenterImpl$1 o) {
        owner = o;
    }

    @Override
    public void run() {
        PlaybackADVideoPresenterImpl.updateProgress(owner.presenter);
    }
}
