/*
 * Live id and room id passed as arguments in ChangeRoomRespond.
 */
package com.syritra.qukeduo.player.live.bean

data class Args(val liveId: String, val roomId: String)
