/*
 * Renders one landscape chat line as a single TextView holding spans of the form
 * "nickname：message". On each bind, bindData builds four candidate spannables and chooses one. It
 * picks the sender's own message when data.uid equals the stored user id as a string, then the
 * teacher or assistant role, and otherwise the plain student layout. Teacher and assistant lines
 * begin with an icon and pass the message through TextLinkHelper.parseLinkText. The TextView's
 * movement method lets any clickable spans in that text respond to taps.
 */
package syritra.qukeduo.app.unit.player.chat.chatitem

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.cache.user.UserPrefs
import app.config.UserRole
import app.ui.util.TextLinkHelper
import app.common.base.util.textView
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.player.chat.ChatRespond
import unnamed.ColorPalette

class LandscapeChatItem(val ctx: Context) : BaseChatItem(ctx) {

    /**
     * An ImageSpan draws within the drawable's bounds, so these are set to the intrinsic size;
     * with zero bounds the icon would not show.
     */
    private val teacherTag: Drawable? by lazy {
        ContextCompat.getDrawable(ctx, R.drawable.icon_player_teacher_tag)
            ?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
    }

    private val assistantTag: Drawable? by lazy {
        ContextCompat.getDrawable(ctx, R.drawable.icon_assistant)
            ?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
    }

    lateinit var txtMessage: TextView

    init {
        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            lparams {
                width = matchParent
                height = matchParent
                topMargin = dip(10)
            }
            txtMessage = textView {
                textSize = 11f
                leftPadding = dip(4)
                rightPadding = dip(6)
                // Without LinkMovementMethod, clickable spans in the text would render but would
                // not react to taps.
                movementMethod = LinkMovementMethod.getInstance()
            }.lparams {
                width = matchParent
            }
        }
    }

    override fun bindData(data: ChatRespond) {
        super.bindData(data)
        val nickName = data.nickname ?: ""
        val message = data.msg?.replace("&amp;", "&") ?: ""
        // For nickname "Al" and message "hi" the text is "Al：hi". Yellow covers 0 to 3, which is
        // the name plus the full-width colon, and white covers 3 to 5.
        val spStudent = SpannableStringBuilder().append(nickName).append("：").append(message)
            .apply {
                setSpan(
                    ForegroundColorSpan(ColorPalette.parseColor("#ffcb00")),
                    0,
                    nickName.length + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(ColorPalette.white),
                    nickName.length + 1,
                    nickName.length + 1 + message.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }

        // The four placeholder characters "icon" at 0 to 4 are replaced by the tag image. If the
        // drawable is null, the literal "icon" stays visible as text.
        var spTeacher =
            SpannableStringBuilder()
                .append("icon")
                .append(nickName)
                .append("：").also {
                    if (teacherTag != null) {
                        // The !! is needed because a lazy-delegated property cannot be smart-cast
                        // after the null check.
                        it.setSpan(ImageSpan(teacherTag!!), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                .apply {
                    // For nickname "Al" the builder holds "iconAl：" of length 7, and blue covers 4
                    // to 7, which is the name and the colon.
                    setSpan(
                        ForegroundColorSpan(ColorPalette.parseColor("#4aafff")),
                        4,
                        nickName.length + 5,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

        var spAssistant =
            SpannableStringBuilder()
                .append("icon").append(nickName)
                .append("：").also {
                    if (assistantTag != null) {
                        it.setSpan(ImageSpan(assistantTag!!), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                .apply {
                    setSpan(
                        ForegroundColorSpan(ColorPalette.parseColor("#4aafff")),
                        4,
                        nickName.length + 5,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )

                }

        // The user's own line is a single span from 0 to the end, so the name and the message
        // share one colour.
        val spSender =
            SpannableStringBuilder().append(nickName).append("：").append(message).apply {
                setSpan(
                    ForegroundColorSpan(ColorPalette.parseColor("#6981ff")),
                    0,
                    nickName.length + 1 + message.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }


        /*区分不同的人展示不同的msg*/
        if (UserPrefs.id.toString() == data.uid) {
            // 如果是学生自己，显示包含自己的msg
            txtMessage.text = spSender
        } else if (data.role == UserRole.Teacher.role) {
            // 显示老师名字为：蓝色
            txtMessage.textColor = ColorPalette.parseColor("#4aafff")
            // The name span's end is exclusive, so the message appended here does not take its
            // blue. Parts of the message without their own colour fall back to the TextView colour
            // set just above.
            spTeacher.append(
                TextLinkHelper.parseLinkText(
                    ctx,
                    message,
                    ColorPalette.parseColor("#FBCF29")
                )
            )
            txtMessage.text = spTeacher
        } else if (data.role == UserRole.Assistant.role) {
            // 显示助教名字为：蓝色
            txtMessage.textColor = ColorPalette.parseColor("#4aafff")
            spAssistant.append(
                TextLinkHelper.parseLinkText(
                    ctx,
                    message,
                    ColorPalette.parseColor("#FBCF29")
                )
            )
            txtMessage.text = spAssistant
        } else {
            // Any sender who is neither the current user nor in a teacher or assistant role gets
            // the yellow-name, white-message layout.
            txtMessage.text = spStudent
        }
    }
}
