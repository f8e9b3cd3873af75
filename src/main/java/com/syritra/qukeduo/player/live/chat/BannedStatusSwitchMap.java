/*
 * Holds the same BannedStatus numbering as the chat map in this package: AllDisable 1, AllEnable
 * 2, SingleDisable 3 and SingleEnable 4. It is set up once, in a static initializer.
 */
package com.syritra.qukeduo.player.live.chat;

import com.syritra.qukeduo.live.broadcast.live.bean.chat.BannedStatus;

import androidx.annotation.Keep;

// Ordinal-to-case lookup table for switches over BannedStatus.
@Keep
public final class BannedStatusSwitchMap {
    /**
     * The length tracks the enum's constant count, so indexing by any ordinal stays in range. A
     * constant that is left unassigned reads 0, which no case uses.
     */
    public static final int[] $SwitchMap$com$syritra$qukeduo$live$broadcast$live$bean$chat$BannedStatus = new int[BannedStatus.values().length];

    static {
        $SwitchMap$com$syritra$qukeduo$live$broadcast$live$bean$chat$BannedStatus[BannedStatus.AllDisable.ordinal()] = 1;
        $SwitchMap$com$syritra$qukeduo$live$broadcast$live$bean$chat$BannedStatus[BannedStatus.AllEnable.ordinal()] = 2;
        $SwitchMap$com$syritra$qukeduo$live$broadcast$live$bean$chat$BannedStatus[BannedStatus.SingleDisable.ordinal()] = 3;
        $SwitchMap$com$syritra$qukeduo$live$broadcast$live$bean$chat$BannedStatus[BannedStatus.SingleEnable.ordinal()] = 4;
    }
}
