package com.syritra.qukeduo.player.live.view;

import d.j_2;

// Ordinal-to-case lookup table for switches over VideoDownLoadView.DownLoadState.
@j_2
public final class VideoDownLoadStateSwitchMap {
    /**
     * One slot per DownLoadState constant; unassigned constants read 0 and fall to the default
     * branch.
     */
    public static final int[] $SwitchMap$com$syritra$qukeduo$player$live$view$VideoDownLoadView$DownLoadState = new int[VideoDownLoadView.DownLoadState.values().length];

    static {
        // Case numbers 1 to 4 follow each constant through ordinal(), not its declaration
        // position.
        $SwitchMap$com$syritra$qukeduo$player$live$view$VideoDownLoadView$DownLoadState[VideoDownLoadView.DownLoadState.DownLoad.ordinal()] = 1;
        $SwitchMap$com$syritra$qukeduo$player$live$view$VideoDownLoadView$DownLoadState[VideoDownLoadView.DownLoadState.Progress.ordinal()] = 2;
        $SwitchMap$com$syritra$qukeduo$player$live$view$VideoDownLoadView$DownLoadState[VideoDownLoadView.DownLoadState.Completed.ordinal()] = 3;
        $SwitchMap$com$syritra$qukeduo$player$live$view$VideoDownLoadView$DownLoadState[VideoDownLoadView.DownLoadState.UnSupport.ordinal()] = 4;
    }
}
