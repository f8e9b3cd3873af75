/*
 * Builds, in code at construction time, a 30dp-high row showing a staff member's avatar, name and
 * role. bindData fills these views from HomeClassStaff data and resets them for any other data.
 * The avatar is 25dp and centred vertically. The name and role both sit 30dp from the left, with
 * the role placed at the bottom of the frame.
 */
package syritra.qukeduo.app.unit.myclass.home.listitem

import android.content.Context
import android.text.InputFilter
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import i.h.a.s.f_2

import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

import p.b.a.m_2

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassStaff

import unnamed.DeviceInfo

class HomeClassAvatarListItem(ctx: Context) : BaseItemView<Any>(ctx) {
    lateinit var viewAvatar: ImageView

    lateinit var viewName: TextView

    lateinit var viewNotice: TextView

    override fun bindData(data: Any) {
        if (data is HomeClassStaff) {
            i.h.a.c.e(context)
                    .a(data.photo)
                    .a(f_2().c())
                    .a(viewAvatar)
            with(data) {
                // A null or blank nickname or role shows as empty text.
                viewName.text = if (nickName?.isNotBlank() == true) nickName else ""
                viewNotice.text = if (role?.isNotBlank() == true) role else ""
            }
        } else {
            // Resetting all three views stops a reused row from keeping the previous person's
            // photo or text.
            viewAvatar.imageResource = R.drawable.qucker_icon_default_avatar_gray
            viewName.text = ""
            viewNotice.text = ""
        }
    }

    /**
     * The lateinit views are assigned only here, so reading them before construction finishes
     * throws.
     */
    init {
        frameLayout {
            m_2.d(this, context.dip(5))
            lparams(matchParent, context.dip(30))
            //看老师头像
            viewAvatar = imageView {
                imageResource = R.drawable.qucker_icon_default_avatar_gray
            }.lparams(context.dip(25), context.dip(25)) {
                gravity = Gravity.CENTER_VERTICAL
            }
            viewName = textView() {
                ellipsize = null
                maxLines = 1
                // The filter cuts the text to four characters. Since ellipsize is null, no
                // ellipsis is shown.
                filters = arrayOf(InputFilter.LengthFilter(4))
                textColor = DeviceInfo.parseColor("#383950")
                textSize = 12f
            }.lparams(matchParent, matchParent) {
                // A 30dp margin leaves a 5dp gap to the right of the 25dp avatar.
                leftMargin = context.dip(30)
            }

            // The role shares the name's left offset but is pinned to the bottom of the frame.
            viewNotice = textView() {
                ellipsize = null
                maxLines = 1
                filters = arrayOf(InputFilter.LengthFilter(4))
                textColor = DeviceInfo.parseColor("#999999")
                textSize = 8f
            }.lparams(wrapContent, wrapContent) {
                leftMargin = context.dip(30)
                gravity = Gravity.BOTTOM
            }
        }
    }
}
