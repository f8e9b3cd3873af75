/*
 * Renders one broadcast as a list row: the message text sits above a smaller publish-time line,
 * and a 1dp divider runs along the bottom edge. The views are built once in init. bindData refills
 * the same two TextViews for whichever BroadcastEntity the adapter binds to the row, so a reused
 * row shows only its latest entity.
 */
package com.syritra.qukeduo.player.live.announcement

import unnamed.ThemeColors
import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.link.buildLinkText
import com.zalrerex.sdk.module.BroadcastEntity
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.joda.time.DateTime

class AnnouncementItem(val ctx: Context) : BaseItemView<BroadcastEntity>(ctx) {

  private lateinit var txtTitle: TextView
  private lateinit var txtPublicTime: TextView

  init {
    relativeLayout {
      lparams(matchParent, wrapContent)
      verticalLayout {

        txtTitle = addText {
          // LinkMovementMethod lets the link text set in bindData react to taps instead of being
          // plain text.
          movementMethod = LinkMovementMethod.getInstance()
          textColor = ThemeColors.parseColor("#333339")
          textSize = 14f
        }

        txtPublicTime = addText {
          textColor = ThemeColors.parseColor("#969696")
          textSize = 12f
        }
      }.lparams(matchParent, wrapContent) {
        margin = dip(20)
        leftMargin = dip(22)
        rightMargin = dip(4)
      }
      view {
        backgroundColor = ThemeColors.getLightGray()
      }.lparams(matchParent, dip(1)) {
        alignParentBottom()
      }
    }
  }

  override fun bindData(data: BroadcastEntity) {
    // data.time is read as seconds since the epoch and scaled to milliseconds, so 1,000 becomes
    // 1,000,000 ms; DateTime then splits it in the default time zone.
    val time = DateTime(data.time * 1000L)
    val format = data.str(R.string.syritra_qukeduo_player_announcement_public_time)
    // The format string receives five values in order (year, month, day, hour, minute), each
    // passed through formatTwoDigits.
    val timeText = String.format(format,
        formatTwoDigits(time.year),
        formatTwoDigits(time.monthOfYear),
        formatTwoDigits(time.dayOfMonth),
        formatTwoDigits(time.hourOfDay),
        formatTwoDigits(time.minuteOfHour))

    txtPublicTime.text = timeText
    // buildLinkText gets the message and the link colour, and its result is what the tappable
    // title shows.
    txtTitle.text = buildLinkText(context, data.message,
        ThemeColors.parseColor("#6981FF"))

  }
}
