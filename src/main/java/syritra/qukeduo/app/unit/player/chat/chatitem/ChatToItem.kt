/*
 * Builds one chat row for a message shown on the right side, with the avatar pinned to the right
 * edge, the sender name to its left and the message bubble under the name. The views are created
 * once in init and kept in lateinit fields, and bindData then fills them from a ChatRespond, so
 * the fields exist before any bind.
 */
package syritra.qukeduo.app.unit.player.chat.chatitem

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.base.util.loadImageUrlCircleCrop
import app.common.base.util.textView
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
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.player.chat.ChatRespond
import unnamed.ColorPalette

class ChatToItem(ctx: Context) : BaseChatItem(ctx) {
    private lateinit var imgAvatar: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtContent: TextView

    init {
        relativeLayout {
            lparams {
                width = matchParent
                height = matchParent
                // The 40dp left margin against 20dp on the right keeps a long bubble from reaching
                // the opposite edge.
                rightMargin = dip(20)
                topMargin = dip(10)
                leftMargin = dip(40)
            }
            imgAvatar = imageView {
                // The name and the bubble are placed relative to this view by id, so without a
                // generated id leftOf and alignTop would have no anchor.
                id = View.generateViewId()
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams {
                alignParentRight()
                width = dip(41)
                // This runs after width is set, so the avatar is a 41dp square; in the other order
                // it would copy the default width.
                height = width
            }

            txtName = textView {
                id = View.generateViewId()
                textSize = 13f
                textColor = ColorPalette.parseColor("#969696")
            }.lparams {
                leftOf(imgAvatar)
                alignTop(imgAvatar)
                // The name's right margin is 27dp while the bubble's is 12dp, so the bubble's
                // right edge sits 15dp nearer the avatar than the name text.
                rightMargin = dip(27)
            }

            // No id is generated here because no other view is positioned relative to the bubble.
            txtContent = textView {
                textSize = 15f
                textColor = ColorPalette.white
                horizontalPadding = dip(15)
                verticalPadding = dip(12)
                backgroundResource = R.drawable.chat_bg_right
            }.lparams {
                leftOf(imgAvatar)
                below(txtName)
                topMargin = dip(3)
                rightMargin = dip(12)
            }
        }
    }

    override fun bindData(data: ChatRespond) {
        super.bindData(data)
        // A null avatar URL is passed to the loader as an empty string, not as null.
        imgAvatar.loadImageUrlCircleCrop(data.avatar ?: "")
        txtName.text = data.nickname
        // Only the "&amp;" entity is unescaped; any other entity shows literally. A null message
        // shows as empty.
        txtContent.text = data.msg?.replace("&amp;", "&") ?: ""
    }
}
