/*
 * Assigns each PPTDownLoadView.PptStatus constant a case number from 1 to 5, so the download view
 * can switch on an int. None, set last, gets 5.
 */
package com.syritra.qukeduo.player.live.view;

import androidx.annotation.Keep;

// Ordinal-to-case lookup table for switches over PPTDownLoadView.PptStatus.
@Keep
public final class PPTDownLoadStateSwitchMap {
    /**
     * Its length equals the number of PptStatus constants. Any constant not listed below reads 0,
     * which is outside the assigned range of 1 to 5.
     */
    public static final int[] $SwitchMap$com$syritra$qukeduo$player$live$view$PPTDownLoadView$DownLoadState = new int[PPTDownLoadView.PptStatus.values().length];

    static {
        // For example, table[DownLoad.ordinal()] yields 1 and table[ReTry.ordinal()] yields 4.
        $SwitchMap$com$syritra$qukeduo$player$live$view$PPTDownLoadView$DownLoadState[PPTDownLoadView.PptStatus.DownLoad.ordinal()] = 1;
        $SwitchMap$com$syritra$qukeduo$player$live$view$PPTDownLoadView$DownLoadState[PPTDownLoadView.PptStatus.Look.ordinal()] = 2;
        $SwitchMap$com$syritra$qukeduo$player$live$view$PPTDownLoadView$DownLoadState[PPTDownLoadView.PptStatus.Progress.ordinal()] = 3;
        $SwitchMap$com$syritra$qukeduo$player$live$view$PPTDownLoadView$DownLoadState[PPTDownLoadView.PptStatus.ReTry.ordinal()] = 4;
        $SwitchMap$com$syritra$qukeduo$player$live$view$PPTDownLoadView$DownLoadState[PPTDownLoadView.PptStatus.None.ordinal()] = 5;
    }
}
