/*
 * Describes one chat message by its type; all other fields are mutable, nullable and unset until
 * assigned.
 */
package syritra.qukeduo.app.unit.player.chat

class ChatRespond(
  val type: String
) {
  var role: String? = null
  var nickname: String? = null
  var xid: Int? = null
  var uid: String? = null
  var time: String? = null
  var gender: Int? = null
  var avatar: String? = null
  var msg: String? = null
  var bannedStatus: BannedStatus? = null
}
