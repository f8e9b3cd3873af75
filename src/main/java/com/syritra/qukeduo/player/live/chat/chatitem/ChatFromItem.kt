/*
 * Renders an incoming chat message as a row with a round avatar, an optional role badge on the
 * avatar's corner, the sender name and a bubble holding the text. The constructor builds a
 * RelativeLayout once and keeps its four views in lateinit fields. bindChatData picks the styling
 * by matching data.avatarUrl against Role values, loads the avatar from data.title and fills the
 * bubble. Teacher, host and assistant text goes through buildLinkText for clickable links, while
 * other messages get plain unescaped text.
 */
package com.syritra.qukeduo.player.live.chat.chatitem

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.live.broadcast.live.bean.Role
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.chat.ChatMessage
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameBottom
import org.jetbrains.anko.sameRight
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors
import com.syritra.qukeduo.player.live.link.buildLinkText
import com.syritra.qukeduo.imageloader.imageUrlCircleCrop

class ChatFromItem(val ctx:Context):BaseChatItem(ctx) {
    private lateinit var imgAvatar:ImageView
    private lateinit var imgTag:ImageView
    private lateinit var txtName:TextView
    private lateinit var txtContent:TextView
    init {
        relativeLayout {
            lparams(wrapContent, wrapContent){
                width = org.jetbrains.anko.matchParent
                height = org.jetbrains.anko.matchParent
                leftMargin = dip(20)
                topMargin = dip(10)
                rightMargin = dip(40)
            }
            imageView {
                // The avatar and the name need ids because the RelativeLayout rules below position
                // the other views relative to them.
                id = View.generateViewId()
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(wrapContent, wrapContent) {
                width = dip(41)
                // Runs after the width is set, so the avatar is a 41dp square.
                height = width
            }.also {
                imgAvatar = it
            }
            imageView {
                // Stays hidden until a staff message is bound; sameBottom and sameRight place it
                // over the avatar's bottom-right corner.
                makeGone()
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(wrapContent, wrapContent) {
                sameBottom(imgAvatar)
                sameRight(imgAvatar)
            }.also { imgTag = it }
            addText {
                id = View.generateViewId()
                textSize = 13f
                textColor = ThemeColors.parseColor("#969696")
            }.lparams(wrapContent, wrapContent) {
                rightOf(imgAvatar)
                sameTop(imgAvatar)
                // The name sits 27dp right of the avatar, while the bubble below it sits only 12dp
                // right.
                leftMargin = dip(27)
            }.also { txtName = it }
            addText {
                // Needed so the link spans that buildLinkText sets on staff messages respond to
                // taps.
                movementMethod = LinkMovementMethod.getInstance()
                textSize = 15f
                horizontalPadding = dip(15)
                verticalPadding = dip(12)
            }.lparams(wrapContent, wrapContent) {
                rightOf(imgAvatar)
                below(txtName)
                topMargin = dip(3)
                leftMargin = dip(12)
            }.also { txtContent = it }

        }
    }
    override fun bindChatData(data: ChatMessage) {
        super.bindChatData(data)
        // "&amp;" is decoded here and again in unescapeHtml, so "&amp;lt;" ends up as "<".
        val message = data.message?.replace("&amp;", "&")?:""
        // Every branch sets the badge visibility, bubble background, text color, text and avatar,
        // so a recycled row keeps nothing from its previous message.
        when(data.avatarUrl){
            Role.Teacher.role->{
                imgTag.makeVisible()
                imgTag.imageResource = R.drawable.icon_player_portrait_chat_teacher_tag
                txtContent.setBackgroundResource(R.drawable.icon_player_live_chat_from_teacher_bg)
                txtContent.textColor = ThemeColors.getWhite()
                txtContent.text  = buildLinkText(ctx,unescapeHtml(message), ThemeColors.parseColor("#FBCF29"))
                // A null or blank title falls back to the built-in teacher image; the non-null
                // assertion is reached only when title is not blank.
                imgAvatar.imageUrlCircleCrop(
                    if(data.title.isNullOrBlank()) "http://cdn.app.example/static/img/teacher-default.png" else data.title!!)
            }
            // Host and assistant share one branch that differs from the teacher branch only in the
            // badge drawable and the fallback avatar.
            Role.Host.role,
            Role.Assistant.role->{
                imgTag.makeVisible()
                imgTag.imageResource = R.drawable.icon_player_portrait_chat_assistant_tag
                txtContent.setBackgroundResource(R.drawable.icon_player_live_chat_from_teacher_bg)
                txtContent.textColor = ThemeColors.getWhite()
                txtContent.text  = buildLinkText(ctx,unescapeHtml(message), ThemeColors.parseColor("#FBCF29"))
                imgAvatar.imageUrlCircleCrop(
                    if(data.title.isNullOrBlank()) "http://cdn.app.example/static/img/admin-default.png" else data.title!!)
            }
            else->{
                imgTag.makeGone()
                txtContent.textColor = ThemeColors.parseColor("#333339")
                txtContent.setBackgroundResource(R.drawable.icon_player_live_chat_from_student_bg)
                txtContent.text = unescapeHtml(message)
                // There is no fallback here: a null title becomes an empty string and a blank
                // title is passed as it is.
                imgAvatar.imageUrlCircleCrop(data.title?: "")
            }
        }
       // Set after the when, so it applies to every role.
       txtName.text = data.userName
    }
    /**
     * Replacements run in this order, so "&amp;gt;" becomes "&gt;", not ">", within this method
     * alone.
     */
    fun unescapeHtml(message:String):String{
       var messageTrans = message
        // The contains checks only skip replace calls that would find nothing; for example, "a
        // &lt; b &gt; c" becomes "a < b > c" either way.
        if(messageTrans.contains("&gt;")){
            messageTrans = messageTrans.replace("&gt;", ">")
        }
        if(messageTrans.contains("&lt;")){
            messageTrans = messageTrans.replace("&lt;", "<")
        }
        if(messageTrans.contains("&amp;")){
            messageTrans = messageTrans.replace("&amp;", "&")
        }
        return messageTrans
    }
}
