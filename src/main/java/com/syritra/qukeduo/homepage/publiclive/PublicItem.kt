package com.syritra.qukeduo.homepage.publiclive

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.bean.featured.Public
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.parseApiTime
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.view.TermLiveStatusView
import com.syritra.qukeduo.imageloader.loadImageUrl
import com.syritra.qukeduo.view.LessonStatusView
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.centerVertical
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.imageView
import org.jetbrains.anko.l
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.m
import org.jetbrains.anko.n
import org.jetbrains.anko.p
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.joda.time.DateTime

class PublicItem(ctx: Context) : BaseItemView(ctx) {

    private lateinit var imgTag: ImageView

    private lateinit var imgCover: RoundedImageView

    private lateinit var cvLiveStatus: TermLiveStatusView

    private lateinit var txtApplyCount: TextView

    private lateinit var txtSlogan: TextView

    private lateinit var txtLessonCount: TextView

    private lateinit var txtTime: TextView

    private lateinit var txtTitle: TextView

    private val sloganDrawable: GradientDrawable by lazy {
        createGradientDrawable(
            listOf(
                ThemeColors.parseColor(""),
                ThemeColors.parseColor("")
            ), n.a(context, 3)
        )
    }

    init {
        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            p.b(this, R.drawable.icon_list_item_card_bg)
            m.a(this, n.a(context, 15))
            m.c(this, n.a(context, 10))
            m.f(this, n.a(context, 24))
            lparams {
                width = l.a()
                l.b(this, n.a(context, 8))
                l.a(this, n.a(context, 1))
            }

            verticalLayout {
                txtTitle = addText {
                    textSize = 15f
                    p.a(this, ThemeColors.parseColor(""))
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }

                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL

                    txtTime = addText {
                        textSize = 12f
                        p.a(this, ThemeColors.parseColor(""))
                    }

                    txtLessonCount = addText {
                        textSize = 12f
                        p.a(this, ThemeColors.parseColor(""))
                    }.lparams {
                        leftMargin = n.a(context, 10)
                    }
                }.lparams {
                    topMargin = n.a(context, 2)
                }

                txtSlogan = addText {
                    m.a(this, sloganDrawable)
                    textSize = 11f
                    p.a(this, ThemeColors.parseColor(""))
                    m.e(this, n.a(context, 5))
                    m.f(this, n.a(context, 1))
                }.lparams {
                    topMargin = n.a(context, 2)
                }

                relativeLayout {
                    txtApplyCount = addText {
                        textSize = 12f
                        p.a(this, ThemeColors.parseColor(""))
                    }.lparams {
                        centerVertical()
                        rightMargin = n.a(context, 30)
                    }

                    cvLiveStatus = customView<TermLiveStatusView> {
                        lparams {
                            centerVertical()
                            alignParentRight()
                        }
                    }
                }.lparams {
                    width = l.a()
                    topMargin = n.a(context, 5)
                }
            }.lparams {
                width = 0
                weight = 1f
            }

            relativeLayout {
                imgCover = customView<RoundedImageView> {
                    lparams {
                        // cover keeps a 129:75 aspect ratio
                        width = percentWith(129)
                        height = ((width / 129f) * 75f).toInt()

                        leftMargin = n.a(context, 6)
                        topMargin = n.a(context, 6)
                    }
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    cornerRadius = n.a(context, 3).toFloat()
                }

                imgTag = imageView {
                    p.a(this, R.drawable.icon_tag_free)
                }
            }.lparams {
                leftMargin = n.a(context, 15)
            }
        }
    }

    override fun bindData(data: Any?) {
        bindPublic(data as Public)
    }

    fun bindPublic(data: Public) {
        if (data.price == 0) {
            imgTag.makeVisible()
        } else {
            imgTag.makeGone()
        }

        loadImageUrl(imgCover, data.image)

        txtTitle.text = data.title

        if (data.slogan.isNullOrBlank()) {
            txtSlogan.makeGone()
            txtSlogan.text = ""
        } else {
            txtSlogan.makeVisible()
            txtSlogan.text = data.slogan
        }

        txtLessonCount.text = str(
            R.string.syritra_qukeduo_term_detail_lesson_count
        ).format(data.lessonCount)

        data.learningPeriod ?: return

        val startTime = data.learningPeriod?.beginTime?.parseApiTime() ?: DateTime.now()
        val endTime = data.learningPeriod?.endTime?.parseApiTime() ?: DateTime.now()

        txtTime.text = str(
            R.string.syritra_qukeduo_featured_class_time
        ).format(
            startTime.monthOfYear.formatTwoDigits(),
            startTime.dayOfMonth.formatTwoDigits(),
            endTime.monthOfYear.formatTwoDigits(),
            endTime.dayOfMonth.formatTwoDigits()
        )

        txtApplyCount.text = "${if (data.fn < 10000) {
            str(R.string.syritra_qukeduo_featured_class_apply_count).format(data.fn)
        } else {
            ""
        }}${str(R.string.syritra_qukeduo_featured_class_public_apply_count)}"

        setLiveStatus(data)
    }

    private fun setLiveStatus(public: Public) {
        if (public.live == null) {
            cvLiveStatus.setStatus(TermLiveStatusView.TermLiveStatus.None)
        } else {
            if (public.live?.status == LessonStatusView.LessonStatus.AttendLive.type) {
                cvLiveStatus.setStatus(TermLiveStatusView.TermLiveStatus.Now)
            } else {
                val liveStartTime =
                    public.live?.beginTime?.parseApiTime() ?: DateTime.now()
                val liveEndTime = public.live?.endTime?.parseApiTime() ?: DateTime.now()

                val systemTime =
                    public.systemTime?.parseApiTime() ?: DateTime.now()
                val todayStart = systemTime.withMillisOfDay(0)

                if (liveStartTime < systemTime && liveEndTime > systemTime) {
                    // 直播中
                    cvLiveStatus.setStatus(TermLiveStatusView.TermLiveStatus.Now)
                } else if (liveStartTime > systemTime && liveStartTime < todayStart.plusDays(1)) {
                    // 今日直播
                    cvLiveStatus.setStatus(
                        TermLiveStatusView.TermLiveStatus.Today,
                        "${liveStartTime.hourOfDay}" +
                                "${liveStartTime.minuteOfHour.formatTwoDigits()}"
                    )
                } else if (
                    liveStartTime > todayStart.plusDays(1) &&
                    liveStartTime < todayStart.plusDays(2)
                ) {
                    // 明日直播
                    cvLiveStatus.setStatus(
                        TermLiveStatusView.TermLiveStatus.Tomorrow,
                        "${liveStartTime.hourOfDay}" +
                                "${liveStartTime.minuteOfHour.formatTwoDigits()}"
                    )
                } else {
                    // 无直播信息
                    cvLiveStatus.setStatus(TermLiveStatusView.TermLiveStatus.None)
                }
            }
        }
    }


}
