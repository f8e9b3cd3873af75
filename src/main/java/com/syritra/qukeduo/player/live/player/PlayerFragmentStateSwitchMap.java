/*
 * Turns each PlayerFragment.PlayerState constant into a case number from 1 to 4, in the order
 * DEFINITION, WAIT, STARING, STOP. A switch can then branch on an int. The static initializer
 * fills the table once.
 */
package com.syritra.qukeduo.player.live.player;

import androidx.annotation.Keep;

// Ordinal-to-case lookup table for switches over PlayerFragment.PlayerState.
@Keep
public final class PlayerFragmentStateSwitchMap {
    /**
     * Sized by values().length, so ordinals index it directly. A constant left unassigned reads 0,
     * which matches none of the four numbers.
     */
    public static final int[] $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState = new int[PlayerFragment.PlayerState.values().length];

    static {
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayerState.DEFINITION.ordinal()] = 1;
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayerState.WAIT.ordinal()] = 2;
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayerState.STARING.ordinal()] = 3;
        $SwitchMap$com$syritra$qukeduo$player$live$player$PlayerFragment$PlayState[PlayerFragment.PlayerState.STOP.ordinal()] = 4;
    }
}
