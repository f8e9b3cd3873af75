/*
 * Renders each ChatMessage as one line of styled text in a RecyclerView row. The message's
 * chatType chooses the text colour, the leading icon and how the text is handled. Every row uses
 * one layout and one ChatViewHolder: onCreateViewHolder inflates the row, and onBindViewHolder
 * finds chat_content_tv and rewrites its colour and text on each bind. Assistant, Teacher and
 * Notice rows put an image span before text passed through unescapeHtml and buildLinkText. Student
 * rows go through Html.fromHtml, and Forbidden and Allowed rows show the text unchanged. The
 * adapter reads the caller's chatList directly, so the caller must notify it after changing that
 * list.
 */
package com.syritra.qukeduo.player.live.chat

import unnamed.ThemeColors
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.player.live.R
import org.jetbrains.anko.textColor
import com.syritra.qukeduo.player.live.link.buildLinkText

class ChatAdapter(private val context: Context, private val chatList: ArrayList<ChatMessage>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Holds the view from the latest createChatViewHolder call, and each call replaces it, so it
     * points at one row only. Reading it before any row is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var inflatedView: View

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder this adapter creates comes from
        // createChatViewHolder.
        bindChatItem(holder as ChatViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createChatViewHolder(parent, viewType)
    }

    fun createChatViewHolder(parent: ViewGroup, position: Int): ChatViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params from the row layout take effect.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.chat_item_layout, parent, false)
        return ChatViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return chatList.size
    }


    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun bindChatItem(holder: ChatViewHolder, position: Int) {
        val item = holder.itemView

        val tv = item.findViewById<TextView>(R.id.chat_content_tv)
        /**
         * Lets clickable spans in the bound text respond to taps; without it, links would be drawn
         * but would do nothing.
         */
        tv.movementMethod = LinkMovementMethod.getInstance()

        /**
         * A null chatType clears the row, so a recycled row shows nothing of its previous
         * message.
         */
        chatList[position].let {
            when (it.chatType) {
                SplitScreenChatTypeEnum.Assistant -> {
                    holder.itemView.findViewById<TextView>(R.id.chat_content_tv).run {
                        textColor = Color.parseColor("#74D7FC")


                        // The drawable is decoded again on every bind of an assistant row.
                        val bmp =  BitmapFactory.decodeResource(this.context.resources, R.drawable.chat_assistant)
                        val imageSpan =  ImageSpan(this.context ,bmp)
                        val mSpannableString = SpannableString("icon ")
                        // The span covers indices 0 to 3, the word "icon", so the bitmap takes its
                        // place and the trailing space separates it from the message. Setting text
                        // here also drops whatever the recycled row showed before append adds the
                        // message.
                        mSpannableString.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        text = mSpannableString

                        append(buildLinkText(
                            this.context,
                            unescapeHtml("${it.senderNick}：${it.text}"),
                            ThemeColors.parseColor("#6981FF")
                        ))

                    }

                }
                SplitScreenChatTypeEnum.Teacher -> {
                    holder.itemView.findViewById<TextView>(R.id.chat_content_tv).run {
                        textColor = Color.parseColor("#FF7F47")


                        val bmp =  BitmapFactory.decodeResource(this.context.resources, R.drawable.chat_teacher)
                        val imageSpan =  ImageSpan(this.context ,bmp)
                        val mSpannableString = SpannableString("icon ")
                        // Same icon layout as the assistant row, with the teacher drawable and an
                        // orange text colour.
                        mSpannableString.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        text = mSpannableString

                        append(buildLinkText(
                            this.context,
                            unescapeHtml("${it.senderNick}：${it.text}"),
                            ThemeColors.parseColor("#6981FF")
                        ))

                    }

                }
                SplitScreenChatTypeEnum.Student -> {
                    holder.itemView.findViewById<TextView>(R.id.chat_content_tv).run {
                        textColor = Color.parseColor("#FFFFFF")
                        // Unescaping and then encoding again makes nick and text literal. Only the
                        // font tag is parsed by fromHtml: "&lt;b&gt;" shows as "<b>", not bold. A
                        // null nick or text shows as "null".
                        val nick = TextUtils.htmlEncode(unescapeHtml("${it.senderNick}"))
                        val content = TextUtils.htmlEncode(unescapeHtml("${it.text}"))
                        // Only the nick and the colon take the font colour; the content keeps the
                        // white textColor set above.
                        text = Html.fromHtml("<font color='#FDCD55'>${nick}：</font>${content}")

                    }

                }
                SplitScreenChatTypeEnum.Notice -> {
                    holder.itemView.findViewById<TextView>(R.id.chat_content_tv).run {
                        textColor = Color.parseColor("#F5CE6E")

                        val bmp =  BitmapFactory.decodeResource(this.context.resources, R.drawable.chat_notice)
                        val imageSpan =  ImageSpan(this.context ,bmp)
                        val mSpannableString = SpannableString("icon ")
                        mSpannableString.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        text = mSpannableString

                        append(buildLinkText(
                            this.context,
                            unescapeHtml(it.text ?: ""),
                            ThemeColors.parseColor("#6981FF"),underline = false
                        ))
                    }

                }
                SplitScreenChatTypeEnum.Forbidden -> {
                    holder.itemView.findViewById<TextView>(R.id.chat_content_tv).run {
                        textColor = Color.parseColor("#51EB77")
                        // Forbidden and Allowed rows skip unescaping, so entities such as "&lt;"
                        // appear literally; a null text leaves the row empty.
                        text = it.text

                    }

                }
                SplitScreenChatTypeEnum.Allowed -> {
                    holder.itemView.findViewById<TextView>(R.id.chat_content_tv).run {
                        textColor = Color.parseColor("#51EB77")
                        text = it.text

                    }

                }
                null -> {
                    holder.itemView.findViewById<TextView>(R.id.chat_content_tv).text = ""
                }
            }
        }


    }

    /**
     * "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;", not "<". Each entity is decoded at
     * most once.
     */
    fun unescapeHtml(message: String): String {
        var unescapeHtml: String = message
        // Example: "a &amp;lt; b &gt; c" first becomes "a &amp;lt; b > c". "&amp;lt;" holds no
        // "&lt;", so the second step changes nothing. The last step gives "a &lt; b > c".
        if (unescapeHtml.contains("&gt;")) {
            unescapeHtml = unescapeHtml.replace("&gt;", ">")
        }
        if (unescapeHtml.contains("&lt;")) {
            unescapeHtml = unescapeHtml.replace("&lt;", "<")
        }
        if (unescapeHtml.contains("&amp;")) {
            unescapeHtml = unescapeHtml.replace("&amp;", "&")
        }
        return unescapeHtml
    }

}
