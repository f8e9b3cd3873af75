/*
 * Builds a lesson card in code with Anko and fills it from a Public item. The init block creates
 * every view once and stores the ones that change in lateinit fields. bindData writes the price
 * tag, cover, title, slogan and count into those fields, then hands off to setLiveStatus.
 * setLiveStatus compares the item's live times with a reference time to pick a live label or hide
 * the status row. bindData relies on init having run first, because it writes to the lateinit
 * views that init assigns.
 */
package com.syritra.qukeduo.view.card

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.makeramen.roundedimageview.RoundedImageView
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.bean.featured.Public
import com.syritra.qukeduo.core.viewext.backgroundColors
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.imageloader.imageUrl
import com.syritra.qukeduo.view.BaseCardItem
import com.syritra.qukeduo.view.LessonStatusView
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.joda.time.DateTime
import unnamed.ThemeColors

class PublicCard(ctx: Context) : BaseCardItem(ctx) {
    /**
     * The id is generated at runtime so the underline view can attach RelativeLayout ALIGN_LEFT
     * and ALIGN_RIGHT rules to the count row.
     */
    private val containerId = View.generateViewId()
    /**
     * Created lazily on first access, which happens once, when the underline view is built in
     * init. The same GradientDrawable instance then serves as that view's background.
     */
    private val drawable by lazy {
        GradientDrawable().apply {
            backgroundColors(listOf("#6981FF", "#6981FF"), 0.15f)
        }
    }

    private lateinit var imgCover: RoundedImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtSlogan: TextView
    private lateinit var txtApplyCount: TextView
    private lateinit var cvPlaying: LottieAnimationView
    private lateinit var txtLiveTime: TextView
    private lateinit var llStatusContainer: LinearLayout
    private lateinit var imgTag: ImageView

    /**
     * The tree is an outer white RelativeLayout holding the card background layout and the tag
     * image. The tag is added last, so it is drawn on top of the card.
     */
    init {
        relativeLayout {
            backgroundColor = ThemeColors.getWhite()
            // 卡片背景
            relativeLayout {
                backgroundResource = R.drawable.icon_featured_public_bg
                padding = percentWith(5)
                // 头部
                verticalLayout {
                    // 封面图片
                    imgCover = customView<RoundedImageView> {
                        lparams {
                            width = percentWith(127)
                            // Keeps the cover at a 137:70 ratio of its width, so a width of 274
                            // gives a height of 140.
                            height = (width / 137F * 70).toInt()
                        }
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        setCornerRadius(dip(6).toFloat(), dip(6).toFloat(), 0f, 0f)
                    }

                    // 课程标题
                    txtTitle = addText {
                        textSize = 13f
                        textColor = ThemeColors.parseColor("#383950")
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        maxLines = 1
                    }.lparams {
                        height = dip(18)
                        leftMargin = dip(8)
                        topMargin = dip(9)
                        rightMargin = dip(12)
                    }

                    // 课程副标题
                    txtSlogan = addText {
                        textSize = 11f
                        textColor = ThemeColors.parseColor("#7F89A1")
                        verticalPadding = dip(5)
                        topPadding = dip(1)
                        // TextView applies InputFilters to text set through setText, so slogans
                        // are cut to 10 characters. Because ellipsize is null, the cut shows no
                        // ellipsis.
                        filters = arrayOf(InputFilter.LengthFilter(10))
                        maxLines = 1
                        ellipsize = null
                    }.lparams {
                        topMargin = dip(1)
                        horizontalMargin = dip(8)
                    }
                }.lparams {
                    width = matchParent
                }

                // 底部数据
                relativeLayout {
                    relativeLayout {
                        // 报名人数
                        linearLayout {
                            gravity = Gravity.BOTTOM
                            id = containerId

                            // 数量
                            txtApplyCount = addText {
                                includeFontPadding = false
                                textSize = 13f
                                textColor = ThemeColors.parseColor("#6981FF")
                                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            }.lparams {
                                gravity = Gravity.END
                            }

                            // 人数描述
                            addText(str(R.string.syritra_qukeduo_featured_class_public_apply_count)) {
                                textSize = 9F
                                textColor = ThemeColors.parseColor("#6981FF")
                                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            }
                        }.lparams {
                            // Pinning the count row to the bottom lines up its baseline area with
                            // the 4dp underline that is also aligned to the bottom.
                            alignParentBottom()
                        }

                        view {
                            backgroundDrawable = drawable
                        }.lparams {
                            // Both edge rules reference containerId, so the underline spans
                            // exactly the width of the count row and grows or shrinks with the
                            // number shown.
                            addRule(RelativeLayout.ALIGN_RIGHT, containerId)
                            addRule(RelativeLayout.ALIGN_LEFT, containerId)
                            alignParentBottom()
                            height = dip(4)
                        }
                    }.lparams {
                        alignParentBottom()
                        rightMargin = dip(8)
                    }

                    // 直播状态
                    llStatusContainer = linearLayout {
                        // 正在直播
                        cvPlaying = customView<LottieAnimationView> {
                            gravity = Gravity.CENTER_VERTICAL
                            lparams {
                                width = dip(8)
                                height = dip(8)
                                rightMargin = dip(2)
                            }
                            // The animation loops until cancelAnimation is called, which is why
                            // every non-live branch of setLiveStatus cancels it.
                            repeatCount = LottieDrawable.INFINITE
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            setAnimation("lottie/lesson_live_playing.json")
                        }

                        // 直播时间
                        txtLiveTime = addText {
                            textSize = 10f
                        }
                    }.lparams {
                        alignParentBottom()
                        alignParentRight()
                        rightMargin = dip(8)
                    }
                }.lparams {
                    alignParentBottom()
                    width = matchParent
                    leftMargin = dip(8)
                    topMargin = dip(4)
                    bottomMargin = dip(13)
                }
            }.lparams {
                width = percentWith(137)
                // Uses the same 137 base as the cover, so a width of 274 gives a card height of
                // 288.
                height = (width / 137F * 144).toInt()
                topMargin = dip(3)
            }

            // 免费标签
            imgTag = imageView {
            }.lparams {
                // The card below has a topMargin of 3dp, which leaves room for this tag to sit
                // slightly above the card's top edge.
                leftMargin = dip(2)
            }
        }
    }

    /**
     * Anything that is not a Public makes the as? cast yield null, so run is skipped and every
     * view keeps its previous content.
     */
    override fun bindData(data: Any) {
        (data as? Public)?.run {
            // A price of exactly 0 shows the free icon. Any other value, including negatives,
            // hides the tag, so a rebound card never keeps a stale tag.
            if (price == 0) {
                imgTag.makeVisible()
                imgTag.imageResource = R.drawable.icon_tag_free
            } else {
                imgTag.makeGone()
            }
            imgCover.imageUrl(image)
            txtTitle.text = title

            // A null or blank slogan hides the view and clears its text. Otherwise the view is
            // made visible again, since an earlier binding may have hidden it.
            txtSlogan.text = if (slogan.isNullOrBlank()) {
                txtSlogan.makeGone()
                ""
            } else {
                txtSlogan.makeVisible()
                slogan
            }

            // Values from 0 to 9999 are formatted into the string resource. Every other value,
            // including negatives and anything from 10000 up, shows the fixed "1万+ " text, because
            // both remaining branches return the same string.
            txtApplyCount.text = when (fn) {
                in 0..9999 -> str(R.string.syritra_qukeduo_featured_class_apply_count).format(fn)
                in 10000..999999 -> "1万+ "
                else -> "1万+ "
            }
            setLiveStatus(this)
        }
    }

    /**
     * With no live data the status row is hidden. Otherwise the branches are tested in order and
     * the first match wins, so a status equal to AttendLive shows the playing animation whatever
     * the times are.
     */
    private fun setLiveStatus(data: Public) {
        if (data.live == null) {
            llStatusContainer.makeGone()
            cvPlaying.cancelAnimation()
        } else {
            val beginTime = data.live.beginTime.parseToDateTime()
            val endTime = data.live.endTime.parseToDateTime()
            // 当前系统时间
            val systemTime = data.systemTime?.run {
                parseToDateTime()
            } ?: DateTime.now()
            // 今天日期
            val today = systemTime.withMillisOfDay(0)
            // The row is made visible up front, and only the final else branch hides it again.
            llStatusContainer.makeVisible()
            when {
                data.live.status == LessonStatusView.LessonStatus.AttendLive.type -> {
                    cvPlaying.makeVisible()
                    cvPlaying.playAnimation()
                    txtLiveTime.text = str(R.string.syritra_qukeduo_featured_class_live_now)
                    txtLiveTime.textColor = ThemeColors.parseColor("#6981FF")
                }
                // The "today" branch covers a start later than now but before the next midnight,
                // or a start already past with an end still ahead. For example, with a reference
                // time of 10:00, a start of 15:30 matches because it falls before the next 00:00.
                beginTime > systemTime && beginTime < today.plusDays(1)
                        || beginTime < systemTime && endTime > systemTime -> {
                    cvPlaying.makeGone()
                    cvPlaying.cancelAnimation()
                    // Only the minutes go through formatTwoDigits. The hour is written as
                    // hourOfDay returns it, so a 9 stays "9".
                    txtLiveTime.text = str(R.string.syritra_qukeduo_featured_class_live_today).format("${beginTime.hourOfDay}:${formatTwoDigits(beginTime.minuteOfHour)}")
                    txtLiveTime.textColor = ThemeColors.parseColor("#7F89A1")
                }
                // Starts from the next midnight up to, but not including, the midnight after that
                // are labelled as tomorrow. For example, from Monday 10:00 a Tuesday 08:00 start
                // matches.
                beginTime >= today.plusDays(1) && beginTime < today.plusDays(2) -> {
                    cvPlaying.makeGone()
                    cvPlaying.cancelAnimation()
                    txtLiveTime.text = str(R.string.syritra_qukeduo_featured_class_live_tomorrow).format("${beginTime.hourOfDay}:${formatTwoDigits(beginTime.minuteOfHour)}")
                    txtLiveTime.textColor = ThemeColors.parseColor("#7F89A1")
                }
                else -> {
                    // Reached for starts two or more days ahead, or for lessons whose end has
                    // already passed. The row is hidden and the animation is stopped.
                    llStatusContainer.makeGone()
                    cvPlaying.cancelAnimation()
                }
            }
        }
    }
}
