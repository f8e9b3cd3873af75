/*
 * Shows one horizontally centered line of text that describes a chat mute state, on a rounded
 * background. The init block builds the layout and stores the TextView. The bannedContent setter
 * writes straight through to that view, so it must not be assigned before init has set txtBanned.
 * bindChatData maps the message's bannedStatus to a string resource and routes it through that
 * setter.
 */
package com.syritra.qukeduo.player.live.chat.chatitem

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.live.broadcast.live.bean.chat.BannedStatus
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.chat.ChatMessage
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import unnamed.ThemeColors
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.backgroundColors

class LandscapeChatBannedItem(ctx: Context) : BaseChatItem(ctx) {

    var bannedContent: String = ""
        set(value) {
            field = value
            txtBanned.text = value
        }

    /**
     * This is lazy, so the drawable is created on first use inside init. dip(4) gives pixels, and
     * cornerRadius needs them as a Float.
     */
    private val drawable by lazy {
        GradientDrawable().apply {
            val colorList = listOf("#ffffff", "#ffffff")
            this.backgroundColors(colorList, 0.5f)
            cornerRadius = dip(4).toFloat()
        }
    }

    private lateinit var txtBanned: TextView

    init {
        constraintLayout {
            id = View.generateViewId()
            lparams {
                width = matchParent
                height = matchParent
                topMargin = dip(10)
            }
            // Until the first bind, the view shows the all-banned string while the bannedContent
            // field still holds "". The two only match once the setter runs.
            txtBanned = addText(text = str(R.string.syritra_qukeduo_player_chat_item_all_banned)) {
                // CENTER_HORIZONTAL also centers each line when a long status wraps.
                gravity = Gravity.CENTER_HORIZONTAL
                textSize = 12f
                textColor = ThemeColors.parseColor("#363636")
                horizontalPadding = dip(7)
                backgroundDrawable = drawable
            }.lparams {
                // 0 is ConstraintLayout's parent id. Pinning all four sides to the parent centers
                // the text within the row.
                leftToLeft = 0
                rightToRight = 0
                topToTop = 0
                bottomToBottom = 0
            }
        }
    }

    override fun bindChatData(data: ChatMessage) {
        super.bindChatData(data)
        // Each row shows its own message's status, so a recycled row does not keep the text of
        // the message it showed before. Any other or null status shows no text.
        bannedContent = when (data.bannedStatus) {
            BannedStatus.AllDisable -> str(R.string.syritra_qukeduo_player_chat_item_all_banned)
            BannedStatus.AllEnable -> str(R.string.syritra_qukeduo_player_chat_item_all_not_banned)
            BannedStatus.SingleDisable -> str(R.string.syritra_qukeduo_player_chat_text_single_banned)
            BannedStatus.SingleEnable -> str(R.string.syritra_qukeduo_player_chat_text_single_not_banned)
            else -> ""
        }
    }
}
