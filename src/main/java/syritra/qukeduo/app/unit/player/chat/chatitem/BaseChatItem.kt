/*
 * Open base for chat rows: its bindData does nothing, so each subclass fills its own views.
 */
package syritra.qukeduo.app.unit.player.chat.chatitem

import android.content.Context
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.player.chat.ChatRespond

open class BaseChatItem(ctx: Context) : BaseItemView<ChatRespond>(ctx) {

    override fun bindData(data: ChatRespond) {

    }
}
