/*
 * Builds the portrait lesson-push popup and fills it from a push response. createView inflates the
 * layout and caches the child views, so it must run before showLesson or updateCountdown;
 * otherwise those calls throw on the uninitialized lateinit fields. showLesson fills the image,
 * title, prices and quota label, and updateCountdown shows or hides the countdown label. Clicks on
 * the signup image and the container are forwarded to the two callback properties.
 */
package com.syritra.qukeduo.player.live.view.lessonpush

import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeInvisible
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.live.broadcast.live.bean.PopLessonPushRespond
import com.syritra.qukeduo.picture.facade.PictureManager
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.util.MoneyFormatter
import com.syritra.qukeduo.player.live.util.TimeFormatter

/**
 * 竖屏推送课程的弹窗
 */
class LessonPushView : ViewCreator() {

    private lateinit var context: Context
    private lateinit var inflater: LayoutInflater
    private lateinit var view: View
    private lateinit var lessonCountdownTv: TextView
    private lateinit var lessonTitleTv: TextView
    private lateinit var lessonPriceTv: TextView
    private lateinit var lessonOriginalPriceTv: TextView
    private lateinit var lessonRemainQuotaTv: TextView
    private lateinit var lessonSignupIv: ImageView
    private lateinit var lessonImageIv: ImageView
    private lateinit var lessonContainerFl: FrameLayout

    /**
     * Default no-ops. The listeners set in showLesson read these properties at click time, so they
     * can be reassigned at any point.
     */
    var onSignupClick: () -> Unit = {}
    var onContainerClick: () -> Unit = {}

    override fun createView(context: Context): View {
        this.context = context
        inflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.lesson_push_portrait_layout, null)
        bindViews()
        return view
    }

    fun bindViews() {
        if (view == null) return
        lessonCountdownTv = view.findViewById(R.id.lesson_countdown_tv)
        lessonTitleTv = view.findViewById(R.id.lesson_title_tv)
        lessonPriceTv = view.findViewById(R.id.lesson_price_tv)
        lessonOriginalPriceTv = view.findViewById(R.id.lesson_originalPrice_tv)
        lessonRemainQuotaTv = view.findViewById(R.id.lesson_remain_quota_tv)
        lessonSignupIv = view.findViewById(R.id.lesson_signup_iv)
        lessonImageIv = view.findViewById(R.id.lesson_image_iv)
        lessonContainerFl = view.findViewById(R.id.lesson_container_fl)
    }

    fun showLesson(respond: PopLessonPushRespond?) {
        if (respond == null) return
        // A null response or null args returns early, leaving the views as they were.
        val lesson = respond.args ?: return
        PictureManager.getLoader().loadImage(context, lesson.image, lessonImageIv)
        lessonTitleTv.text = lesson.title
        // The original price is shown only when it exceeds the sale price, e.g. 199 against 99.
        // When equal or lower it is hidden, though its text is still set below.
        if (lesson.originalPrice > lesson.price) {
            lessonOriginalPriceTv.makeVisible()
        } else {
            lessonOriginalPriceTv.makeInvisible()
        }
        lessonPriceTv.text = "¥${MoneyFormatter.format(lesson.price)}"
        // Assigning flags replaces any other flags on this paint, leaving only anti-aliasing and
        // strike-through.
        lessonOriginalPriceTv.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        lessonOriginalPriceTv.text = "¥${MoneyFormatter.format(lesson.originalPrice)}"
        // The quota label is shown only for a positive remainNum; at zero or below it is hidden.
        if (lesson.remainNum > 0) {
            lessonRemainQuotaTv.makeVisible()
        } else {
            lessonRemainQuotaTv.makeInvisible()
        }
        // The count is rendered larger and in red within the sentence, e.g. remainNum 3 highlights
        // just the 3.
        lessonRemainQuotaTv.text = Html.fromHtml("剩余优惠名额<font color='#E44847'><big>${lesson.remainNum}</big></font>个")
        // Each call installs new listeners that replace the earlier ones on these views.
        lessonSignupIv.setOnClickListener(ClickDelegateListener { onSignupClick() })
        lessonContainerFl.setOnClickListener(ClickDelegateListener { onContainerClick() })
    }

    /**
     * A null value is ignored and keeps the label's current state. A positive count shows the
     * formatted time; zero or less hides the label.
     */
    fun updateCountdown(integer: Int?) {
        integer ?: return
        if (integer > 0) {
            lessonCountdownTv.makeVisible()
            lessonCountdownTv.text = "结束仅剩:   ${TimeFormatter.formatSpaced(integer)}"
        } else {
            lessonCountdownTv.makeGone()
        }
    }
}
