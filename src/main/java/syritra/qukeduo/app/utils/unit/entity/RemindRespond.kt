/*
 * Holds a nullable list of live responses as one value.
 */
package syritra.qukeduo.app.utils.unit.entity

import syritra.qukeduo.app.unit.player.LiveRespond

data class RemindRespond(val liveList: List<LiveRespond>?)
