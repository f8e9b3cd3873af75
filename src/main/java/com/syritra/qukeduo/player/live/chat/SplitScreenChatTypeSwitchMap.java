/*
 * Numbers the six SplitScreenChatTypeEnum constants from 1 to 6, so a switch over a chat message's
 * type can dispatch on a plain int. The enum is in this package, so it needs no import. The table
 * is built once, in the static block.
 */
package com.syritra.qukeduo.player.live.chat;

import androidx.annotation.Keep;

// Ordinal-to-case lookup table for switches over SplitScreenChatTypeEnum.
@Keep
public final class SplitScreenChatTypeSwitchMap {
    /**
     * Each slot is indexed by ordinal() and holds a case number. Slots for constants not listed
     * below stay 0, which no case uses.
     */
    public static final int[] $SwitchMap$com$syritra$qukeduo$player$live$chat$SplitScreenChatTypeEnum = new int[SplitScreenChatTypeEnum.values().length];

    static {
        // The order sets the numbers: Assistant is 1 and Allowed, set last, is 6.
        $SwitchMap$com$syritra$qukeduo$player$live$chat$SplitScreenChatTypeEnum[SplitScreenChatTypeEnum.Assistant.ordinal()] = 1;
        $SwitchMap$com$syritra$qukeduo$player$live$chat$SplitScreenChatTypeEnum[SplitScreenChatTypeEnum.Teacher.ordinal()] = 2;
        $SwitchMap$com$syritra$qukeduo$player$live$chat$SplitScreenChatTypeEnum[SplitScreenChatTypeEnum.Student.ordinal()] = 3;
        $SwitchMap$com$syritra$qukeduo$player$live$chat$SplitScreenChatTypeEnum[SplitScreenChatTypeEnum.Notice.ordinal()] = 4;
        $SwitchMap$com$syritra$qukeduo$player$live$chat$SplitScreenChatTypeEnum[SplitScreenChatTypeEnum.Forbidden.ordinal()] = 5;
        $SwitchMap$com$syritra$qukeduo$player$live$chat$SplitScreenChatTypeEnum[SplitScreenChatTypeEnum.Allowed.ordinal()] = 6;
    }
}
