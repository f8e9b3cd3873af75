/*
 * Renders a chat message as one styled line in the form name, full-width colon, message, colored
 * by who sent it. bindChatData builds four candidate spannables, then picks one by checking in
 * order. It first checks whether the current user's id matches receiverId, then compares avatarUrl
 * against the teacher role, then against the host and assistant roles. Role rows put a tag
 * drawable before the name and append the message through buildLinkText. The LinkMovementMethod
 * set in init lets any clickable spans in that text receive taps. The tag drawables are loaded
 * once per item and reused on every bind.
 */
package com.syritra.qukeduo.player.live.chat.chatitem

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.live.broadcast.live.bean.Role
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.chat.ChatMessage
import com.syritra.qukeduo.player.live.link.buildLinkText
import com.syritra.qukeduo.storage.user.UserCache
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

class LandscapeChatItem(val ctx: Context) : BaseChatItem(ctx) {

    private val teacherTag by lazy {
        // ImageSpan sizes its image from the drawable's bounds. A drawable starts with empty
        // bounds, so without this line the tag would take no space. If the resource lookup returns
        // null, no span is set and the literal "icon" text stays visible.
        ContextCompat.getDrawable(ctx, R.drawable.icon_player_landscape_chat_teacher_tag)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    }

    private val assistantTag by lazy {
        ContextCompat.getDrawable(ctx, R.drawable.icon_player_landscape_chat_assistant_tag)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    }

    private lateinit var txtMessage: TextView

    override fun bindData(item: Any?) {
        bindChatData(item as ChatMessage)
    }

    override fun bindChatData(data: ChatMessage) {
        super.bindChatData(data)
        // Null name and message become empty strings, so the span offsets below stay inside the
        // text.
        val name = data.userName ?: ""
        val message = data.message?.replace("&amp;", "&") ?: ""
        val nameMessageText = SpannableStringBuilder()
                .append(name)
                .append("：")
                .append(message)
                .apply {
                    // Example: name "Ann" and message "hi" give "Ann：hi". The yellow span covers 0
                    // to 4, the name plus the colon, and the white span covers 4 to 6, the
                    // message.
                    setSpan(ForegroundColorSpan(ThemeColors.parseColor("#ffcb00")), 0, name.length + 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(ThemeColors.getWhite()), name.length + 1, name.length + 1 + message.length,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
        // The leading "icon" text is covered by the role tag image
        val teacherNameText = SpannableStringBuilder()
                .append("icon")
                .append(name)
                .append("：")
                .apply {
                    teacherTag?.apply {
                        setSpan(ImageSpan(this), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    // Example: in "iconAnn：" the name starts at 4, and the end of 3 + 5 = 8
                    // includes the colon. The end is exclusive, so the message appended later does
                    // not take this blue.
                    setSpan(ForegroundColorSpan(ThemeColors.parseColor("#4aafff")), 4, name.length + 5,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
        val assistantNameText = SpannableStringBuilder()
                .append("icon")
                .append(name)
                .append("：")
                .apply {
                    assistantTag?.apply {
                        setSpan(ImageSpan(this), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    setSpan(ForegroundColorSpan(ThemeColors.parseColor("#4aafff")), 4, name.length + 5,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
        val ownMessageText =  SpannableStringBuilder()
                .append(name)
                .append("：")
                .append(message)
                .apply {
                    // One span covers the whole text. For "Ann：hi" that is 3 + 1 + 2 = 6
                    // characters.
                    setSpan(ForegroundColorSpan(ThemeColors.parseColor("#6981ff")), 0,
                        name.length + 1 + message.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
        // The own-message check runs first, so it wins over any role. UserCache.getId() is compared as
        // a string against receiverId. All four builders are built on every bind, but only one is
        // shown.
        if ("${UserCache.getId()}" == data.receiverId) {
            txtMessage.text = ownMessageText
        } else if (data.avatarUrl == Role.Teacher.role) {
            // This sets the base color for any appended text that buildLinkText leaves without its
            // own color span.
            txtMessage.textColor = ThemeColors.parseColor("#4aafff")
            teacherNameText.append(buildLinkText(ctx, message, ThemeColors.parseColor("#FBCF29")))
            txtMessage.text = teacherNameText
        } else if (data.avatarUrl == Role.Host.role || data.avatarUrl == Role.Assistant.role) {
            txtMessage.textColor = ThemeColors.parseColor("#4aafff")
            assistantNameText.append(buildLinkText(ctx, message, ThemeColors.parseColor("#FBCF29")))
            txtMessage.text = assistantNameText
        } else {
            txtMessage.text = nameMessageText
        }
    }

    init {
        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            lparams {
                width = matchParent
                height = matchParent
                topMargin = dip(10)
            }
            txtMessage = addText {
                textSize = 11f
                leftPadding = dip(4)
                rightPadding = dip(6)
                // Without a movement method, clickable spans in a TextView do not react to taps.
                movementMethod = LinkMovementMethod.getInstance()
            }.lparams {
                width = matchParent
            }
        }
    }
}
