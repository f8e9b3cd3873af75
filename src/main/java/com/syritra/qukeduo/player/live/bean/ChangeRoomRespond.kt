/*
 * Pairs a command string with its Args, and either may be null.
 */
package com.syritra.qukeduo.player.live.bean

data class ChangeRoomRespond(val args: Args?, val cmd: String?)
