/*
 * Builds a list row in code with Anko: a rounded cover card on the left, and a right-hand block
 * with a title, a count and capacity line, and a look-detail label with an arrow, with a divider
 * underneath. The init block creates every view and stores it in the lateinit fields. bindData
 * casts the item and hands it to bindTerm, which fills those fields from a Term.
 */
package com.syritra.qukeduo.biz.personal.videodownload.manager

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.biz.personal.image.imageUrl
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.downloader.entity.Term
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerVertical
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

class TermItem(ctx: Context) : BaseItemView<Any?>(ctx) {

    /**
     * Generated once so the count and capacity row can take this id and the detail label can align
     * to it through sameTop.
     */
    private val layoutId = View.generateViewId()
    private lateinit var imgCover: ImageView
    private lateinit var cvIconContainer: CardView
    private lateinit var txtTitle: TextView
    private lateinit var txtVideoCount: TextView
    private lateinit var txtVideoCapacity: TextView
    private lateinit var txtLookDetail: TextView

    /**
     * Loaded on first use, which is the detail label setup in init. setBounds is needed because
     * setCompoundDrawables draws with the drawable's own bounds. If the resource lookup returns
     * null, the label gets no arrow.
     */
    private val rightArrowIconLazy = lazy {
        ContextCompat.getDrawable(ctx, R.drawable.icon_video_download_manager_arrow_right)
            ?.apply {
                setBounds(0, 0, this.minimumWidth, this.minimumHeight)
            }
    }

    private val rightArrowIcon by rightArrowIconLazy

    init {
        // 外层容器
        relativeLayout {
            // The apply block overrides the wrap-content height, so the outer container ends up
            // match_parent in both directions.
            layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent).apply {
                width = matchParent
                height = matchParent
            }

           cardView {
                // Needs an id because the right-hand block uses rightOf and the divider uses below
                // to refer to this card.
                id = View.generateViewId()
                radius = dip(3).toFloat()
                imgCover = imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
            }.lparams {
                // margin sets all four sides to 15dp first; the following leftMargin then widens
                // only the left side to 25dp, so this order matters.
                margin = dip(15)
                leftMargin = dip(25)
                width = dip(115)
                height = dip(67)
           }.also {
               cvIconContainer = it
           }

            relativeLayout {
                // 标题
                txtTitle = addText {
                    // The id is required by the BELOW and ALIGN_LEFT rules on the row beneath the
                    // title.
                    id = View.generateViewId()
                    textSize = 13f
                    textColor = ThemeColors.parseColor("#333339")
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }

                // 视频数量及视频容量
                linearLayout {
                    id = layoutId
                    gravity = Gravity.CENTER_VERTICAL

                    txtVideoCount = addText {
                        textSize = 12f
                        textColor =
                            ThemeColors.parseColor("#969696")
                    }

                    // A 1dp by 12dp vertical bar that separates the count from the capacity.
                    view {
                        backgroundColor =
                            ThemeColors.parseColor("#969696")
                    }.lparams {
                        horizontalMargin = dip(5)
                        width = dip(1)
                        height = dip(12)
                    }

                    txtVideoCapacity = addText {
                        textSize = 12f
                        textColor =
                            ThemeColors.parseColor("#969696")
                    }

                }.lparams {
                    // Puts the row under the title, left edge aligned with it, 2dp lower.
                    addRule(RelativeLayout.BELOW, txtTitle.id)
                    addRule(RelativeLayout.ALIGN_LEFT, txtTitle.id)
                    topMargin = dip(2)
                }

                // 查看详情按钮
                txtLookDetail = addText(str(R.string.syritra_qukeduo_video_download_manager_text_look_detail)) {
                    textSize = 12f
                    textColor = ThemeColors.parseColor("#969696")
                    // This first read of rightArrowIcon triggers the lazy drawable load.
                    setCompoundDrawables(null, null, rightArrowIcon, null)
                    compoundDrawablePadding = dip(4)
                }.lparams {
                    alignParentRight()
                    // Keeps the detail label level with the top of the count row, at the right
                    // edge.
                    sameTop(layoutId)
                }
            }.lparams(matchParent, wrapContent) {
                // The whole text block sits right of the cover card, vertically centred against
                // the outer container.
                rightOf(cvIconContainer)
                centerVertical()
                leftMargin = dip(15)
                width = matchParent
            }

            //分割线
            view {
                backgroundColor = ThemeColors.getLightGray()
            }.lparams {
                width = matchParent
                height = dip(0.5f)
                // A 0.5dp full-width line placed under the cover card, so it ends each row.
                below(cvIconContainer)
            }
        }
    }

    override fun bindData(data: Any?) {
        // Callers must pass a Term; any other value, null included, makes this cast throw.
        bindTerm(data as Term)
    }

    fun bindTerm(data: Term) {
        imgCover.imageUrl(data.image)
        txtTitle.text = data.title
        // The count string resource is used as a format pattern and filled with the term's total
        // video count.
        txtVideoCount.text = txtVideoCount.str(R.string.syritra_qukeduo_video_download_manager_item_text_video_count).format(data.videoTotalCount)

        // 容量是Byte所以需要转!
        val totalCapacity = (data.videoTotalCapacity / 1024f / 1024f).toInt().let { capacity ->
            capacity.takeIf { it >= 1 } ?: 1
        }

        // totalCapacity above converts bytes to megabytes by dividing by 1024 twice and
        // truncating, with a floor of 1. For example, 5,767,168 bytes gives 5.5, shown as 5, and
        // 300,000 bytes gives 0, shown as 1.
        txtVideoCapacity.text = txtVideoCapacity.str(R.string.syritra_qukeduo_video_download_manager_item_text_video_capacity).format(totalCapacity)
    }

}
