/*
 * Keeps a second PlayerFragment.PlayerState table with the same numbering as the State map in this
 * package: DEFINITION 1, WAIT 2, STARING 3, STOP 4. It is filled once, when the class is first
 * initialized.
 */
package com.syritra.qukeduo.player.live.player;

import androidx.annotation.Keep;

// Ordinal-to-case lookup table for switches over PlayerFragment.PlayerState.
@Keep
public final class PlayerFragmentStatusSwitchMap {
    /**
     * Index by ordinal() to get a case number. Entries for constants not set below remain 0.
     */
    public static final int[] $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState = new int[PlayerFragment.PlayerState.values().length];

    static {
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayerState.DEFINITION.ordinal()] = 1;
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayerState.WAIT.ordinal()] = 2;
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayerState.STARING.ordinal()] = 3;
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayerState.STOP.ordinal()] = 4;
    }
}
