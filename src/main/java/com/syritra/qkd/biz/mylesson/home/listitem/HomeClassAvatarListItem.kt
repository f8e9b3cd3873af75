/*
 * Renders one staff row: a 25dp avatar on the left, with a nickname and a smaller role label to
 * its right, built in code with Anko. The views are created once in init and assigned to the
 * lateinit fields, which bindData then fills for each item. Any data that is not a HomeClassStaff
 * resets the row to the default avatar and blank text.
 */
package com.syritra.qkd.biz.mylesson.home.listitem

import android.content.Context
import android.text.InputFilter
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.syritra.qkd.biz.mylesson.R
import com.syritra.qkd.biz.mylesson.bean.HomeClassStaff
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.picture.facade.PictureManager

import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * 头像列表项：头像、昵称和角色
 */
class HomeClassAvatarListItem(ctx: Context) : BaseItemView<Any>(ctx) {
    lateinit var viewName: TextView
    lateinit var viewAvatar: ImageView
    lateinit var viewNotice: TextView

    /**
     * A null or blank nickname or role becomes empty text, so a reused row never shows the
     * previous staff member's values.
     */
    override fun bindData(data: Any) {
        if (data is HomeClassStaff) {
            PictureManager.getLoader().loadWithOptions(context, data.photo,viewAvatar)
            viewName.text = if (data.nickName.isNullOrBlank()) "" else data.nickName
            viewNotice.text = if (data.role.isNullOrBlank()) "" else data.role
        }else {
            viewAvatar.setImageResource(R.drawable.icon_personal_avatar_default)
            viewName.text = ""
            viewNotice.text =""
        }
    }

    init {
        frameLayout {

            padding = dip(5)
            //设置每个item的高度
            layoutParams = FrameLayout.LayoutParams(matchParent,dip(30))

            //图片
            viewAvatar = imageView {
                setImageResource(R.drawable.icon_personal_avatar_default)
            }.lparams(dip(25), dip(25)){
                gravity = Gravity.CENTER_VERTICAL
            }

            //文字

            viewName = textView {
                ellipsize = null
                maxLines = 1
                // Text set through setText passes this filter, so names longer than 4 characters
                // are cut to 4 with no ellipsis.
                filters = arrayOf(InputFilter.LengthFilter(4))
                textColor = ColorPalette.parseColor("#383950")
                textSize = 12F
            }.lparams(
                matchParent, matchParent
            ) {
                // 30dp clears the 25dp avatar with a 5dp gap.
                leftMargin = dip(30)
            }

            viewNotice = textView {
                ellipsize = null
                maxLines = 1
                filters = arrayOf(InputFilter.LengthFilter(4))
                textColor = ColorPalette.parseColor("#999999")
                textSize = 8F
            }.lparams(
                wrapContent, wrapContent
            ) {
                leftMargin = dip(30)
                // The role sits at the bottom of the row, in the same column as the name, which
                // starts at the top.
                gravity = Gravity.BOTTOM
            }
        }
    }
}
