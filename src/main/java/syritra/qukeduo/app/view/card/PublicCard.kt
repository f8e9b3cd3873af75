/*
 * Builds a course card for a Public entry and fills it from that entry. The init block assembles
 * the whole view tree once and keeps the pieces that change in lateinit fields, so bindData must
 * run only after construction. bindData sets the tag, cover, title, slogan and apply count, then
 * hands off to setLiveStatus. setLiveStatus compares the live session's begin and end times
 * against server time, or the device clock if server time is missing, and picks one of four
 * displays for the status row.
 */
package syritra.qukeduo.app.view.card

import android.animation.ValueAnimator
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
import com.makeramen.roundedimageview.RoundedImageView
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.joda.time.DateTime
import p.b.a.m_2
import app.ui.util.addTextView
import app.ui.util.getAppString
import app.ui.util.loadImageUrl
import app.ui.util.padTwoDigits
import app.ui.util.setGone
import app.ui.util.setVisible
import app.ui.util.setBackgroundColors
import app.ui.util.parseToDateTime
import syritra.qukeduo.app.unit.featured.block.BaseCardItem
import syritra.qukeduo.app.unit.featured.entity.Public
import syritra.qukeduo.app.view.LessonStatusView
import unnamed.ColorPalette

class PublicCard(ctx: Context) : BaseCardItem(ctx) {

  /**
   * Generated at runtime so the underline view can align its left and right edges to the
   * apply-count row through RelativeLayout rules.
   */
  private val statusViewId = View.generateViewId()

  private lateinit var coverImage: RoundedImageView
  private lateinit var titleView: TextView
  private lateinit var sloganView: TextView
  private lateinit var applyCountView: TextView
  private lateinit var playingView: LottieAnimationView
  private lateinit var liveTimeView: TextView
  private lateinit var statusContainer: LinearLayout
  private lateinit var tagImage: ImageView

  /**
   * Built on first access, during init, and reused for this card's underline; both colour entries
   * are the same, so it paints one flat colour.
   */
  private val drawable by lazy {
    GradientDrawable().also {
      it.setBackgroundColors(listOf("#6981FF", "#6981FF"), 0.15f)
    }
  }

  init {
    // 创建主体视图
    relativeLayout {
      backgroundColor = ColorPalette.white
      relativeLayout {
        backgroundResource = 2131230916
        m_2.c(this, percentWith(5))
        verticalLayout {
          customView<RoundedImageView> {
            lparams {
              width = percentWith(127)
              // Keeps the cover at a 137:80 ratio to its width; for example, a width of 254 gives
              // 254 / 137 * 80 = 148.3, which truncates to 148.
              height = (width / 137f * 80f).toInt()
            }
            scaleType = ImageView.ScaleType.CENTER_CROP
            setCornerRadius(dip(6).toFloat(), dip(6).toFloat(), 0f, 0f)
          }.also { coverImage = it }
          addTextView {
            textSize = 13f
            textColor = ColorPalette.parseColor("#383950")
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            maxLines = 2
          }.lparams {
            height = dip(36)
            leftMargin = dip(8)
            topMargin = dip(9)
            rightMargin = dip(12)
          }.also { titleView = it }
          addTextView {
            textSize = 11f
            textColor = ColorPalette.parseColor("#7F89A1")
            m_2.d(this, dip(5))
            m_2.f(this, dip(1))
            // TextView applies this filter when text is set, so slogans are cut to ten characters,
            // and with ellipsize null no ellipsis is added.
            filters = arrayOf(InputFilter.LengthFilter(10))
            maxLines = 1
            ellipsize = null
          }.lparams {
            topMargin = dip(3)
            horizontalMargin = dip(8)
          }.also { sloganView = it }
        }.lparams(wrapContent, wrapContent) {
          width = matchParent
        }
        relativeLayout {
          relativeLayout {
            linearLayout {
              gravity = Gravity.BOTTOM
              // Gives this row the generated id that the underline's ALIGN_LEFT and ALIGN_RIGHT
              // rules refer to.
              id = statusViewId
              addTextView {
                includeFontPadding = false
                textSize = 13f
                textColor = ColorPalette.parseColor("#6981FF")
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
              }.lparams {
                gravity = Gravity.END
              }.also { applyCountView = it }
              addTextView(getAppString(2131689708)) {
                textSize = 9f
                textColor = ColorPalette.parseColor("#6981FF")
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
              }
            }.lparams(wrapContent, wrapContent) {
              alignParentBottom()
            }
            // underline spanning the apply count row
            view {
              backgroundDrawable = drawable
            }.lparams(wrapContent, wrapContent) {
              addRule(RelativeLayout.ALIGN_RIGHT, statusViewId)
              addRule(RelativeLayout.ALIGN_LEFT, statusViewId)
              alignParentBottom()
              height = dip(4)
            }
          }.lparams(wrapContent, wrapContent) {
            alignParentBottom()
            rightMargin = dip(8)
          }

          // Right-aligned status row that setLiveStatus shows or hides as a whole.
          linearLayout {
            customView<LottieAnimationView> {
              gravity = Gravity.CENTER_VERTICAL
              lparams {
                width = dip(8)
                height = dip(8)
                rightMargin = dip(2)
              }

              // Loops the playing animation with no end; setLiveStatus decides when it is visible.
              repeatCount = ValueAnimator.INFINITE
              scaleType = ImageView.ScaleType.CENTER_CROP
              setAnimation("lottie/lesson_live_playing.json")
            }.also { playingView = it }
            addTextView {
              textSize = 10f
            }.also { liveTimeView = it }
          }.lparams {
            alignParentBottom()
            alignParentRight()
            rightMargin = dip(8)
          }.also { statusContainer = it }

        }.lparams(wrapContent, wrapContent) {
          alignParentBottom()
          width = matchParent
          leftMargin = dip(8)
          topMargin = dip(7)
          bottomMargin = dip(10)
        }
      }.lparams(wrapContent, wrapContent) {
        width = percentWith(137)
        // Fixes the card's height at a 137:170 ratio to its width; a width of 274 gives a height
        // of 340.
        height = (width / 137f * 170f).toInt()
        topMargin = dip(3)
      }

      // Added last with no positioning rules, so it sits at the parent's top-left corner and draws
      // over the card.
      imageView {
      }.also { tagImage = it }
    }
  }

  /**
   * Chooses the status display; a null live session hides the whole row and returns early.
   */
  private fun setLiveStatus(public: Public) {
    val live = public.live
    if (live == null) {
      statusContainer.setGone()
      playingView.a()
      return
    }
    val beginAt = live.beginTime.parseToDateTime()
    val endAt = live.endTime.parseToDateTime()
    val nowAt = public.systemTime?.parseToDateTime() ?: DateTime.now()
    // Midnight at the start of nowAt's day, in nowAt's zone; the later day ranges are counted from
    // this point.
    val todayStart = nowAt.withMillisOfDay(0)
    statusContainer.setVisible()
    // This check runs first, so an attending-live status wins over any begin or end times.
    if (live.status == LessonStatusView.Status.AttendLive.type) {
      playingView.setVisible()
      playingView.g()
      liveTimeView.text = getAppString(2131689701)
      liveTimeView.textColor = ColorPalette.parseColor("#6981FF")
    } else if ((beginAt > nowAt && beginAt < todayStart.plusDays(1)) || (beginAt < nowAt && endAt > nowAt)) {
      playingView.setGone()
      playingView.a()

      liveTimeView.text = getAppString(2131689703).format(
        "${beginAt.hourOfDay}:${beginAt.minuteOfHour.padTwoDigits()}"
      )
      liveTimeView.textColor = ColorPalette.parseColor("#7F89A1")
    } else if (beginAt >= todayStart.plusDays(1) && beginAt < todayStart.plusDays(2)) {
      playingView.setGone()
      playingView.a()
      liveTimeView.text = getAppString(2131689705).format(
        "${beginAt.hourOfDay}:${beginAt.minuteOfHour.padTwoDigits()}"
      )
      liveTimeView.textColor = ColorPalette.parseColor("#7F89A1")
    } else {
      statusContainer.setGone()
      playingView.a()
    }
  }

  override fun bindData(data: Any) {
    // Input that is not a Public returns at once and leaves the views with whatever was bound
    // before.
    val public = data as? Public ?: return
    // Only a price of exactly zero shows the tag image.
    if (public.price == 0) {
      // free course tag
      tagImage.setVisible()
      tagImage.imageResource = 2131231050
    } else {
      tagImage.setGone()
    }
    coverImage.loadImageUrl(public.image)
    titleView.text = public.title

    if (public.slogan.isNullOrBlank()) {
      sloganView.setGone()
      // Cleared as well as hidden, so no earlier slogan stays in the view.
      sloganView.text = ""
    } else {
      sloganView.setVisible()
      sloganView.text = public.slogan
    }

    // Counts from 0 to 9999 go through the format string. Any other value, such as 10000 or a
    // negative number, shows the fixed "1万+ " text.
    applyCountView.text = if (public.fn in 0..9999)
      getAppString(2131689695)
        .format(public.fn) else "1万+ "
    setLiveStatus(public)
  }
}
