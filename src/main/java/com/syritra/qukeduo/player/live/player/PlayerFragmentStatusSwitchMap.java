package com.syritra.qukeduo.player.live.player;

import androidx.annotation.Keep;

// Ordinal-to-case lookup table for switches over PlayerFragment.PlayState.
@Keep
public final class PlayerFragmentStatusSwitchMap {
    /**
     * Independent copy of the PlayState table; edits here do not change
     * PlayerFragmentStateSwitchMap.
     */
    public static final int[] $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState = new int[PlayerFragment.PlayState.values().length];

    static {
        // Unlisted PlayState constants read 0, which no case uses, so they go to the default
        // branch.
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayState.DEFINITION.ordinal()] = 1;
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayState.WAIT.ordinal()] = 2;
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayState.STARING.ordinal()] = 3;
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayState.STOP.ordinal()] = 4;
    }
}
