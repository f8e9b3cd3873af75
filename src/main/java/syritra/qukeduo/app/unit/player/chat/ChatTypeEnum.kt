/*
 * A serializable set of three chat kinds, each with an index and name.
 */
package syritra.qukeduo.app.unit.player.chat

import java.io.Serializable

enum class ChatTypeEnum(val index: Int, val type: String) : Serializable {
  ChatFrom(0, "chatFrom"),
  ChatTo(1, "chatTo"),
  ChatBanned(2, "chatBanned")
}
