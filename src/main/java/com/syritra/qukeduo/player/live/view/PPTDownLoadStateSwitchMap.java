package com.syritra.qukeduo.player.live.view;

import d.j_2;

// Ordinal-to-case lookup table for switches over PPTDownLoadView.DownLoadState.
@j_2
public final class PPTDownLoadStateSwitchMap {
    /**
     * Sized by values().length; any DownLoadState constant not assigned below reads 0 and matches
     * no case.
     */
    public static final int[] $SwitchMap$com$syritra$qukeduo$player$live$view$PPTDownLoadView$DownLoadState = new int[PPTDownLoadView.DownLoadState.values().length];

    static {
        // All five constants get distinct case numbers 1 to 5, including None, so None has its own
        // case.
        $SwitchMap$com$syritra$qukeduo$player$live$view$PPTDownLoadView$DownLoadState[PPTDownLoadView.DownLoadState.DownLoad.ordinal()] = 1;
        $SwitchMap$com$syritra$qukeduo$player$live$view$PPTDownLoadView$DownLoadState[PPTDownLoadView.DownLoadState.Look.ordinal()] = 2;
        $SwitchMap$com$syritra$qukeduo$player$live$view$PPTDownLoadView$DownLoadState[PPTDownLoadView.DownLoadState.Progress.ordinal()] = 3;
        $SwitchMap$com$syritra$qukeduo$player$live$view$PPTDownLoadView$DownLoadState[PPTDownLoadView.DownLoadState.ReTry.ordinal()] = 4;
        $SwitchMap$com$syritra$qukeduo$player$live$view$PPTDownLoadView$DownLoadState[PPTDownLoadView.DownLoadState.None.ordinal()] = 5;
    }
}
