/*
 * Builds the landscape lesson-push card. createView inflates the layout and caches its child
 * views. After that, bindPopLesson fills in the image, title, prices and remaining quota and wires
 * the clicks, and updateCountdown refreshes the countdown text. Both bind methods read the cached
 * lateinit views, so createView must run first or they throw UninitializedPropertyAccessException.
 * Clicks reach the host only through the mutable onSignupClick and onContainerClick properties.
 */
package com.syritra.qukeduo.player.live.view.lessonpush

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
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
import com.syritra.qukeduo.player.live.view.RoundBackgroundSpan

class LessonPushLandscapeView : ViewCreator() {
    private lateinit var inflater: LayoutInflater
    private lateinit var view: View
    private lateinit var context: Context

    private lateinit var lessonLandImageIv: ImageView
    private lateinit var lessonLandTitleTv: TextView
    private lateinit var lessonLandPriceTv: TextView
    private lateinit var lessonLandOriginalPriceTv: TextView
    private lateinit var lessonLandRemainQuotaTv: TextView
    private lateinit var lessonLandSignupIv: ImageView
    private lateinit var lessonLandCountdownTv: TextView
    private lateinit var lessonLandCountTitleTv: TextView
    private lateinit var lessonLandContainerFl: FrameLayout
    /**
     * The listeners read this property when a click happens, not when they are attached, so
     * assigning a new lambda after bindPopLesson still takes effect.
     */
    var onSignupClick: () -> Unit = {}
    var onContainerClick: () -> Unit = {}

    override fun createView(context: Context): View {
        this.context = context
        inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the root's layout_* attributes from the XML are not applied
        // here; whoever receives the returned view attaches it.
        view = inflater.inflate(R.layout.lesson_push_landscape_layout, null)
        bindViews()

        return view
    }

    private fun bindViews() {
        if (view == null) return
        lessonLandImageIv = view.findViewById(R.id.lesson_land_image_iv)
        lessonLandTitleTv = view.findViewById(R.id.lesson_land_title_tv)
        lessonLandPriceTv = view.findViewById(R.id.lesson_land_price_tv)
        lessonLandOriginalPriceTv = view.findViewById(R.id.lesson_land_originalPrice_tv)
        lessonLandRemainQuotaTv = view.findViewById(R.id.lesson_land_remain_quota_tv)
        lessonLandSignupIv = view.findViewById(R.id.lesson_land_signup_iv)
        lessonLandCountdownTv = view.findViewById(R.id.lesson_land_countdown_tv)
        lessonLandCountTitleTv = view.findViewById(R.id.lesson_land_count_title_tv)
        lessonLandContainerFl = view.findViewById(R.id.lesson_land_container_fl)
    }

    fun bindPopLesson(respond: PopLessonPushRespond?) {
        // A null respond or null args returns early and leaves every view showing its previous
        // content.
        val arg = respond?.args ?: return

        PictureManager.getLoader().loadImage(context, arg.image, lessonLandImageIv)
        lessonLandTitleTv.text = arg.title

        // The struck-through old price shows only when it is strictly higher, e.g. 199 against 99;
        // an equal price hides it. Invisible keeps its space, so the price row does not shift.
        if (arg.originalPrice > arg.price)
            lessonLandOriginalPriceTv.makeVisible()
        else
            lessonLandOriginalPriceTv.makeInvisible()

        lessonLandPriceTv.text = "¥" + MoneyFormatter.format(arg.price)
        lessonLandOriginalPriceTv.apply {
            // Assigns the flags outright, so any other paint flags on this TextView are replaced
            // by anti-aliasing plus strikethrough.
            paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            text = "¥" + MoneyFormatter.format(arg.originalPrice)
        }
        // The text below is set even when the view is hidden, so it always holds the latest count.
        if (arg.remainNum > 0)
            lessonLandRemainQuotaTv.makeVisible()
        else
            lessonLandRemainQuotaTv.makeInvisible()
        // Only the number is rendered larger and in red inside the fixed label text.
        lessonLandRemainQuotaTv.text = Html.fromHtml("剩余优惠名额<font color='#E44847'><big>" + arg.remainNum + "</big></font>个")

        // setOnClickListener replaces the previous listener, so binding again does not stack
        // handlers.
        val signupClickListener: (View) -> Unit = { onSignupClick.invoke() }
        lessonLandSignupIv.setOnClickListener(signupClickListener)
        val containerClickListener: (View) -> Unit = { onContainerClick.invoke() }
        lessonLandContainerFl.setOnClickListener(containerClickListener)
    }

    fun updateCountdown(integer: Int?) {
        // Null leaves both visibility and text unchanged.
        if (integer == null)
            return
        // Zero or negative hides the countdown and its title, but the text is still formatted and
        // assigned below.
        if (integer <= 0) {
            lessonLandCountdownTv.makeGone()
            lessonLandCountTitleTv.makeGone()
        } else {
            lessonLandCountdownTv.makeVisible()
            lessonLandCountTitleTv.makeVisible()
        }
        val msg = TimeFormatter.formatSpaced(integer)
        val string = SpannableString(msg)
        // Colour fixed character ranges of the formatted countdown text
        string.setSpan(RoundBackgroundSpan(
            Color.parseColor("#E44847"),
            Color.parseColor("#FFFFFF")
        ), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The single characters at index 3 and 8 get the two colours swapped relative to the
        // two-character ranges; indices 2, 4, 7 and 9 get no span.
        string.setSpan(RoundBackgroundSpan(
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#E44847")
        ), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        string.setSpan(RoundBackgroundSpan(
            Color.parseColor("#E44847"),
            Color.parseColor("#FFFFFF")
        ), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        string.setSpan(RoundBackgroundSpan(
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#E44847")
        ), 8, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The last range ends at 12, so formatSpaced must return at least 12 characters or setSpan
        // throws IndexOutOfBoundsException.
        string.setSpan(RoundBackgroundSpan(
            Color.parseColor("#E44847"),
            Color.parseColor("#FFFFFF")
        ), 10, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        lessonLandCountdownTv.text = string

    }

}
