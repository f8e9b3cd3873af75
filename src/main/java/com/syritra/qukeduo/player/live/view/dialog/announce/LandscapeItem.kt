/*
 * Lays out one announcement row for the landscape dialog: a white message text above a smaller
 * publish-time text, inside margins that leave more room on the right than on the left.
 * bindBroadcast fills both texts from a BroadcastEntity by formatting its time and turning its
 * message into link text. bindData forwards to bindBroadcast for generic callers.
 */
package com.syritra.qukeduo.player.live.view.dialog.announce

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.link.buildLinkText
import com.zalrerex.sdk.module.BroadcastEntity
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.joda.time.DateTime
import unnamed.ThemeColors

class LandscapeItem(val ctx: Context) : BaseItemView<Any>(ctx) {

    private lateinit var txtTitle: TextView
    private lateinit var txtPublicTime: TextView

    init {
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(
                matchParent,
                wrapContent
            )

            verticalLayout {
                txtTitle = addText {
                    textColor = ThemeColors.getWhite()
                    // With this movement method, clickable spans in the text assigned later
                    // respond to taps.
                    movementMethod = LinkMovementMethod.getInstance()
                    textSize = 14f
                }
                txtPublicTime = addText {
                    textColor = ThemeColors.getWhite()
                    textSize = 13f
                }.lparams {
                    topMargin = context.dip(1)
                }
            }.lparams(matchParent, wrapContent) {
                verticalMargin = context.dip(15)
                leftMargin = context.dip(43)
                rightMargin = context.dip(96)
            }
        }
    }

    override fun bindData(data: Any) {
        // Any value other than a BroadcastEntity makes this cast throw ClassCastException.
        bindBroadcast(data as BroadcastEntity)
    }

    fun bindBroadcast(data: BroadcastEntity) {
        // time is read as seconds and scaled to milliseconds, so 60 becomes 60000 ms. The Long
        // literal makes the product a Long, and DateTime resolves the fields in the default time
        // zone.
        val time = DateTime(data.time * 1000L)
        // The string resource is used as a format taking five arguments in the order year, month,
        // day, hour, minute, each passed through formatTwoDigits first.
        txtPublicTime.text = String.format(
            data.str(R.string.syritra_qukeduo_player_announcement_public_time),
            formatTwoDigits(time.year),
            formatTwoDigits(time.monthOfYear),
            formatTwoDigits(time.dayOfMonth),
            formatTwoDigits(time.hourOfDay),
            formatTwoDigits(time.minuteOfHour)
        )

        buildLinkText(
            ctx,
            data.message,
            ThemeColors.parseColor("#6981FF")
        ).also {
            txtTitle.text = it
        }

    }

}
