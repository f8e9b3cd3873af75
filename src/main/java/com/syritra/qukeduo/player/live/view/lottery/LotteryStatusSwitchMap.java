/*
 * Numbers every LotteryState constant from 1 to 6, in the order NORMAL, SHARING, SHARED,
 * LOTTERING, LOTTERIED, LOTTERY_OUT. It matches the full table in LotteryStateSwitchMap and is
 * filled once, in the static initializer.
 */
package com.syritra.qukeduo.player.live.view.lottery;

import androidx.annotation.Keep;

// Ordinal-to-case lookup table for switches over LotteryState.
@Keep
public final class LotteryStatusSwitchMap {
    /**
     * Index by ordinal() to get a case number. A constant missing below would read 0 and match no
     * case.
     */
    public static final int[] $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState = new int[LotteryState.values().length];

    static {
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState[LotteryState.NORMAL.ordinal()] = 1;
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState[LotteryState.SHARING.ordinal()] = 2;
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState[LotteryState.SHARED.ordinal()] = 3;
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState[LotteryState.LOTTERING.ordinal()] = 4;
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState[LotteryState.LOTTERIED.ordinal()] = 5;
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState[LotteryState.LOTTERY_OUT.ordinal()] = 6;
    }
}
