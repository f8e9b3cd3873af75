/*
 * Builds an incoming chat message row in a RelativeLayout: a square avatar, a role badge on the
 * avatar's bottom-right corner, the name to the right of the avatar, and the message bubble below
 * the name. bindData styles the row by role. For the teacher and assistant roles it shows the
 * matching badge, uses the bg_toubu bubble and white text, and passes the message through
 * TextLinkHelper with a yellow link color. For any other role it hides the badge, uses the
 * bg_toubu_to bubble and dark text, and shows the message as plain text. Each branch sets the
 * badge visibility, bubble background, text color and text, so binding again leaves nothing from
 * the previous message.
 */
package syritra.qukeduo.app.unit.player.chat.chatitem

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.config.UserRole
import app.ui.util.TextLinkHelper
import app.ui.util.addTextView
import app.ui.util.gone
import app.ui.util.loadImageUrlCircleCrop
import app.ui.util.visible
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameBottom
import org.jetbrains.anko.sameRight
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.player.chat.ChatRespond
import unnamed.ColorPalette

class ChatFromItem(val ctx: Context) : BaseChatItem(ctx) {

    lateinit var imgAvatar: ImageView
    lateinit var imgTag: ImageView
    lateinit var txtName: TextView
    lateinit var txtContent: TextView

    init {
        relativeLayout {
            lparams {
                width = matchParent
                height = matchParent
                leftMargin = dip(20)
                topMargin = dip(10)
                rightMargin = dip(40)
            }
            imgAvatar = imageView {
                // Gets an id because the badge and both text views point to it in their relative
                // rules.
                id = View.generateViewId()
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams {
                width = dip(41)
                // Height is copied from the width, which gives a 41dp square.
                height = width
            }
            imgTag = imageView {
                // Hidden until bindData finds a teacher or assistant role.
                gone()
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams {
                // Lines up its bottom and right edges with the avatar's, so the badge sits on that
                // corner.
                sameBottom(imgAvatar)
                sameRight(imgAvatar)
            }

            txtName = addTextView {
                // Gets an id so the content bubble can be placed below it.
                id = View.generateViewId()

                textSize = 13F

                textColor = ColorPalette.parseColor("#969696")
            }.lparams {
                rightOf(imgAvatar)
                sameTop(imgAvatar)
                leftMargin = dip(27)
            }

            txtContent = addTextView {
                // Passes taps to the link spans that parseLinkText may add; plain text in the else
                // branch has no spans.
                movementMethod = LinkMovementMethod.getInstance()
                textSize = 15F

                horizontalPadding = dip(15)
                verticalPadding = dip(12)
            }.lparams {
                rightOf(imgAvatar)
                below(txtName)

                topMargin = dip(3)
                leftMargin = dip(12)
            }
        }
    }


    override fun bindData(data: ChatRespond) {
        super.bindData(data)

        // A null msg shows as empty text. Only "&amp;" is unescaped; any other entity stays as
        // written.
        val contentTxt = data
            .msg?.replace("&amp;", "&") ?: ""

        // For example, "Q&amp;A" from a teacher shows as "Q&A" in white on bg_toubu, with any
        // links colored yellow.
        when (data.role) {
            UserRole.Teacher.role -> {

                imgTag.visible()
                imgTag.imageResource = R.mipmap.img_neixinteacher
                txtContent.backgroundResource = R.mipmap.bg_toubu

                txtContent.textColor = ColorPalette.white
                txtContent.text = TextLinkHelper.parseLinkText(
                    ctx,
                    contentTxt,
                    ColorPalette.parseColor("#FBCF29")
                )


            }
            UserRole.Assistant.role -> {
                imgTag.visible()
                imgTag.imageResource = R.mipmap.img_neixinassistant
                txtContent.backgroundResource = R.mipmap.bg_toubu

                txtContent.textColor = ColorPalette.white
                txtContent.text = TextLinkHelper.parseLinkText(
                    ctx,
                    contentTxt,
                    ColorPalette.parseColor("#FBCF29")
                )
            }
            else -> {
                imgTag.gone()

                txtContent.textColor = ColorPalette.parseColor("#333339")
                txtContent.backgroundResource = R.mipmap.bg_toubu_to
                // The message is set as a raw string, so no link styling is applied.
                txtContent.text = contentTxt
            }
        }


        // A null avatar is passed on as an empty URL.
        imgAvatar.loadImageUrlCircleCrop(data.avatar ?: "")

        txtName.text = data.nickname
    }
}
