/*
 * Gives each BannedStatus constant a small case number, so a switch can branch on an int rather
 * than on the enum itself. The table is filled once, in the static initializer, when the class is
 * first initialized.
 */
package com.syritra.qukeduo.player.live.chat;

import com.syritra.qukeduo.live.broadcast.live.bean.chat.BannedStatus;

import androidx.annotation.Keep;

// Ordinal-to-case lookup table for switches over BannedStatus.
@Keep
public final class BannedStatusChatSwitchMap {
    /**
     * The array is sized from values().length, so every ordinal is a valid index. Any constant not
     * assigned below keeps the default 0, which none of the case numbers 1 to 4 use.
     */
    public static final int[] $SwitchMap$com$syritra$qukeduo$live$broadcast$live$bean$chat$BannedStatus = new int[BannedStatus.values().length];

    static {
        // The numbers follow listing order, so table[AllDisable.ordinal()] reads back 1.
        $SwitchMap$com$syritra$qukeduo$live$broadcast$live$bean$chat$BannedStatus[BannedStatus.AllDisable.ordinal()] = 1;
        $SwitchMap$com$syritra$qukeduo$live$broadcast$live$bean$chat$BannedStatus[BannedStatus.AllEnable.ordinal()] = 2;
        $SwitchMap$com$syritra$qukeduo$live$broadcast$live$bean$chat$BannedStatus[BannedStatus.SingleDisable.ordinal()] = 3;
        $SwitchMap$com$syritra$qukeduo$live$broadcast$live$bean$chat$BannedStatus[BannedStatus.SingleEnable.ordinal()] = 4;
    }
}
