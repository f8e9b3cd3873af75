/*
 * Numbers the four VideoDownLoadView.VideoStatus constants 1 to 4, in the order DownLoad,
 * Progress, Completed, UnSupport. A switch over a video's download state can then use an int. The
 * numbering is filled once, in the static block.
 */
package com.syritra.qukeduo.player.live.view;

import androidx.annotation.Keep;

// Ordinal-to-case lookup table for switches over VideoDownLoadView.VideoStatus.
@Keep
public final class VideoDownLoadStateSwitchMap {
    /**
     * Indexed by ordinal() and sized by values().length. Unassigned constants read 0, which none
     * of the case numbers take.
     */
    public static final int[] $SwitchMap$com$syritra$qukeduo$player$live$view$VideoDownLoadView$DownLoadState = new int[VideoDownLoadView.VideoStatus.values().length];

    static {
        $SwitchMap$com$syritra$qukeduo$player$live$view$VideoDownLoadView$DownLoadState[VideoDownLoadView.VideoStatus.DownLoad.ordinal()] = 1;
        $SwitchMap$com$syritra$qukeduo$player$live$view$VideoDownLoadView$DownLoadState[VideoDownLoadView.VideoStatus.Progress.ordinal()] = 2;
        $SwitchMap$com$syritra$qukeduo$player$live$view$VideoDownLoadView$DownLoadState[VideoDownLoadView.VideoStatus.Completed.ordinal()] = 3;
        $SwitchMap$com$syritra$qukeduo$player$live$view$VideoDownLoadView$DownLoadState[VideoDownLoadView.VideoStatus.UnSupport.ordinal()] = 4;
    }
}
