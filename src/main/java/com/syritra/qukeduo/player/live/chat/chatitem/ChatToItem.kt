/*
 * Builds a chat row with the avatar on the right edge, and the sender's name and a message bubble
 * stacked to the avatar's left. The init block creates the views once and stores them in the
 * lateinit fields. bindData casts the item and passes it to bindChatData, which runs the base
 * binding first and then fills those fields. Binding therefore relies on init having run, and the
 * constructor guarantees that.
 */
package com.syritra.qukeduo.player.live.chat.chatitem

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.imageloader.imageUrlCircleCrop
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.chat.ChatMessage
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignTop
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import unnamed.ThemeColors

class ChatToItem(ctx: Context) : BaseChatItem(ctx) {

    private lateinit var imgAvatar: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtContent: TextView

    override fun bindData(item: Any?) {
        // Unchecked cast: any item that is not a ChatMessage throws ClassCastException.
        bindChatData(item as ChatMessage)
    }

    override fun bindChatData(data: ChatMessage) {
        super.bindChatData(data)
        // The avatar URL comes from data.title. A null title becomes an empty string, which is
        // still passed to the image loader.
        val avatar = data.title ?: ""
        imgAvatar.imageUrlCircleCrop(avatar)
        txtName.text = data.userName
        // Only the "&amp;" entity is unescaped; any other entity is shown as typed. A null message
        // shows as empty.
        val msg = data.message
            ?.replace("&amp;", "&")
            ?: ""
        txtContent.text = msg
    }

    init {
        relativeLayout {
            lparams {
                width = matchParent
                height = matchParent
                rightMargin = dip(20)
                topMargin = dip(10)
                // The 40dp left margin against the 20dp right margin leaves more space on the side
                // away from the avatar.
                leftMargin = dip(40)
            }
            imgAvatar = imageView {
                // The avatar needs an id because both text views position themselves with leftOf
                // and alignTop against it. The bubble gets no id because no other view refers to
                // it.
                id = generateViewId()
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams {
                alignParentRight()
                width = dip(41)
                // This copies the 41dp width already set, so the avatar is square before the
                // circle crop.
                height = width
            }
            txtName = addText {
                id = View.generateViewId()
                textSize = 13f
                textColor = ThemeColors.parseColor("#969696")
            }.lparams {
                leftOf(imgAvatar)
                alignTop(imgAvatar)
                // The name's 27dp right margin is larger than the bubble's 12dp, so the name sits
                // further in from the avatar than the bubble does.
                rightMargin = dip(27)
            }
            txtContent = addText {
                textSize = 15f
                textColor = ThemeColors.getWhite()
                horizontalPadding = dip(15)
                verticalPadding = dip(12)
                backgroundResource = R.drawable.icon_player_live_chat_to_bg
            }.lparams {
                leftOf(imgAvatar)
                below(txtName)
                topMargin = dip(3)
                rightMargin = dip(12)
            }
        }
    }
}
