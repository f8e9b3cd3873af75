/*
 * Builds three ordinal-indexed LotteryState tables in one static initializer. The first numbers
 * all six states from 1 to 6. The other two each mark only LOTTERIED, as 1, so a switch that uses
 * one of them has a single case for that state, and every other state falls through.
 */
package com.syritra.qukeduo.player.live.view.lottery;

import androidx.annotation.Keep;

// Ordinal-to-case lookup tables for switches over LotteryState.
@Keep
public final class LotteryStateSwitchMap {
    public static final int[] $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState = new int[LotteryState.values().length];
    /**
     * The second and third arrays are blank finals, assigned in the static block, and they are
     * sized the same way as the first.
     */
    public static final int[] $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState$;
    public static final int[] $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState$$;

    static {
        // The numbers run in listing order, from NORMAL (1) to LOTTERY_OUT (6).
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState[LotteryState.NORMAL.ordinal()] = 1;
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState[LotteryState.SHARING.ordinal()] = 2;
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState[LotteryState.SHARED.ordinal()] = 3;
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState[LotteryState.LOTTERING.ordinal()] = 4;
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState[LotteryState.LOTTERIED.ordinal()] = 5;
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState[LotteryState.LOTTERY_OUT.ordinal()] = 6;
        // Only LOTTERIED is set. The other five ordinals keep 0, so a switch on this table can
        // tell LOTTERIED apart from everything else.
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState$ = new int[LotteryState.values().length];
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState$[LotteryState.LOTTERIED.ordinal()] = 1;
        // This table is built the same way as the one above and is a separate array, also with
        // LOTTERIED as its only nonzero entry.
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState$$ = new int[LotteryState.values().length];
        $SwitchMap$com$syritra$qukeduo$player$live$view$lottery$LotteryState$$[LotteryState.LOTTERIED.ordinal()] = 1;
    }
}
