package com.syritra.qukeduo.player.live.player;

import androidx.annotation.Keep;

// Ordinal-to-case lookup table for switches over PlayerFragment.PlayState.
@Keep
public final class PlayerFragmentStateSwitchMap {
    /**
     * One slot per PlayState constant; a constant added later stays 0 and reaches only the default
     * branch.
     */
    public static final int[] $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState = new int[PlayerFragment.PlayState.values().length];

    static {
        // Numbers 1 to 4 are the case values read back; ordinal() indexing keeps them stable under
        // reordering.
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayState.DEFINITION.ordinal()] = 1;
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayState.WAIT.ordinal()] = 2;
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayState.STARING.ordinal()] = 3;
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayState.STOP.ordinal()] = 4;
    }
}
