/*
 * Renders one broadcast as a row: a linkified message above a formatted publish time, with a
 * one-dip divider along the bottom. The view tree is built once in init, and bindData only
 * refreshes the two text views, so a row can be rebound to other data.
 */
package syritra.qukeduo.app.unit.player.announcement

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView
import app.ui.core.util.addTextView
import app.ui.core.util.getAppString
import app.ui.core.util.padTwoDigits
import app.ui.core.util.parseLinkText
import com.zalrerex.sdk.module.BroadcastEntity
import org.joda.time.DateTime
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import syritra.qukeduo.app.base.BaseItemView
import unnamed.ColorPalette

class AnnouncementItem(val ctx: Context) : BaseItemView<BroadcastEntity>(ctx) {

    private lateinit var txtTitle: TextView
    private lateinit var txtPublicTime: TextView

    init {
        relativeLayout {
            lparams {
                width = matchParent
            }
            verticalLayout {
                txtTitle = addTextView {
                    textColor = ColorPalette.parseColor("#333339")
                    // LinkMovementMethod makes the link spans built by parseLinkText in bindData
                    // respond to taps; without it the links would show but do nothing when tapped.
                    movementMethod = LinkMovementMethod.getInstance()
                    textSize = 14F
                }
                txtPublicTime = addTextView {
                    textColor = ColorPalette.parseColor("#969696")
                    textSize = 12F
                }
            }.lparams {
                width = matchParent
                margin = dip(20)
                leftMargin = dip(22)
                rightMargin = dip(4)
            }
            view {
                backgroundColor = ColorPalette.paleGray
            }.lparams {
                width = matchParent
                height = dip(1)
                // Pinned to the parent's bottom so the divider sits under the text column whatever
                // height the message takes.
                alignParentBottom()
            }
        }
    }

    override fun bindData(data: BroadcastEntity) {
        // time is taken as seconds and scaled to milliseconds; the Long literal makes the
        // multiplication run in Long arithmetic, so 1700000000 becomes 1700000000000 without Int
        // overflow.
        val dataTime = DateTime(data.time * 1000L)
        // string resource: announcement publish time format
        val pattern = data.getAppString(2131689808)
        // The pattern gets five zero-padded fields in this order: year, month, day, hour, minute.
        // DateTime built from milliseconds uses the default time zone.
        txtPublicTime.text = pattern.format(
            dataTime.year.padTwoDigits(),
            dataTime.monthOfYear.padTwoDigits(),
            dataTime.dayOfMonth.padTwoDigits(),
            dataTime.hourOfDay.padTwoDigits(),
            dataTime.minuteOfHour.padTwoDigits()
        )
        txtTitle.text = parseLinkText(context, data.message, ColorPalette.parseColor("#6981FF"))
    }
}
