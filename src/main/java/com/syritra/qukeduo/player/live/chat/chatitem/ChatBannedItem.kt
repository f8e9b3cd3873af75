/*
 * Shows a chat row announcing a mute status change as a centred label between two thin horizontal
 * lines. The constructor builds the layout once and stores the label in bannedText. bindChatData
 * then maps the message's bannedStatus to a string and assigns it through bannedContent, whose
 * setter pushes it to the label.
 */
package com.syritra.qukeduo.player.live.chat.chatitem

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.live.broadcast.live.bean.chat.BannedStatus
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.chat.ChatMessage
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors
import com.syritra.qukeduo.core.viewext.str

class ChatBannedItem(ctx:Context):BaseChatItem(ctx) {
    /**
     * Created on first use, which is the label's background assignment in the constructor; both
     * color stops are the same, and the second argument is 6dp converted to pixels.
     */
    private val drawable by lazy {
        createGradientDrawable(listOf(ThemeColors.parseColor("#eef1ff"),ThemeColors.parseColor("#eef1ff")),context.dip(6))
    }
    var bannedContent:String = ""
    set(value) {
        field = value
        bannedText.text = value
    }
    private lateinit var  bannedText:TextView
    init {
        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            // The wrapContent arguments are replaced inside the block by matchParent; margin sets
            // all four sides to 20dp and the next two lines override top and bottom, giving 20dp
            // left and right, 3dp top and 5dp bottom.
            lparams(wrapContent,wrapContent){
                width = org.jetbrains.anko.matchParent
                height = org.jetbrains.anko.matchParent
                margin = dip(20)
                topMargin = dip(3)
                bottomMargin = dip(5)
            }
            // A 115dp by 1dp line on each side of the label.
            view {
                backgroundColor = ThemeColors.parseColor("#eef1ff")
            }.lparams(wrapContent, wrapContent) {
                width = dip(115)
                height = dip(1)
            }
            // Starts with the all-banned text, which bindChatData replaces for each bound message.
            addText(str(R.string.syritra_qukeduo_player_chat_item_all_banned)) {
                textSize = 12f
                textColor = ThemeColors.parseColor("#6981ff")
                horizontalPadding = dip(8)
                verticalPadding = dip(6)
                backgroundDrawable = drawable
            }.lparams(wrapContent, wrapContent) {
                margin = dip(15)
            }.also {
                bannedText = it
            }
            view {
                backgroundColor = ThemeColors.parseColor("#eef1ff")
            }.lparams(wrapContent, wrapContent) {
                width = dip(115)
                height = dip(1)
            }
        }
    }

    override fun bindChatData(data: ChatMessage) {
        super.bindChatData(data)
        // Each row shows its own message's status, so a recycled row does not keep the text of
        // the message it showed before. Any other or null status shows no text.
        bannedContent = when (data.bannedStatus) {
            BannedStatus.SingleEnable -> str(R.string.syritra_qukeduo_player_chat_text_single_not_banned)
            BannedStatus.SingleDisable -> str(R.string.syritra_qukeduo_player_chat_text_single_banned)
            BannedStatus.AllEnable -> str(R.string.syritra_qukeduo_player_chat_item_all_not_banned)
            BannedStatus.AllDisable -> str(R.string.syritra_qukeduo_player_chat_item_all_banned)
            else -> ""
        }
    }
}
