/*
 * Row view for one broadcast, showing its message with clickable links above its publish time. The
 * two TextViews are built in init and stored in lateinit fields that bindData fills. bindData
 * turns the seconds timestamp into a DateTime, passes each date and time field through
 * padTwoDigits, and formats them into a string resource.
 */
package syritra.qukeduo.app.view.dialog.announce

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.kit.util.addTextView
import app.ui.kit.util.padTwoDigits
import app.ui.kit.util.parseLinkText
import app.ui.kit.util.str
import com.zalrerex.sdk.module.BroadcastEntity
import org.joda.time.DateTime
import p.b.a.dip
import p.b.a.matchParent
import p.b.a.relativeLayout
import p.b.a.textColor
import p.b.a.verticalLayout
import p.b.a.verticalMargin
import p.b.a.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import unnamed.ColorPalette
import unnamed.ColorPalette.colorParsed

class LandscapeItem(val ctx: Context) : BaseItemView<BroadcastEntity>(ctx) {
    private lateinit var txtTitle: TextView
    private lateinit var txtPublicTime: TextView

    init {
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
            }

            verticalLayout {
                txtTitle = addTextView {
                    textColor = ColorPalette.lightTextColor()
                    // This makes the link spans produced by parseLinkText in bindData respond to
                    // taps.
                    movementMethod = LinkMovementMethod.getInstance()
                    textSize = 14.0F
                }

                txtPublicTime = addTextView {
                    textColor = ColorPalette.lightTextColor()
                    textSize = 13.0F
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(1)
                }
            }.lparams(wrapContent, wrapContent) {
                width = matchParent
                verticalMargin = dip(15)
                dip(43).let {
                    leftMargin = it
                }
                dip(96).let {
                    rightMargin = it
                }
            }
        }
    }

    override fun bindData(data: BroadcastEntity) {
        // The seconds value is converted to milliseconds; multiplying by a Long literal keeps the
        // product in Long, so 1700 becomes 1700000. Joda interprets it in the default time zone.
        val dt = DateTime(data.time * 1000L)
        // The five values are passed in the order year, month, day, hour and minute, so the
        // resource's format specifiers must consume them in that order.
        val time = data.str(R.string.broadcast_latest_time).format(
            *arrayOf(
                dt.year.let {
                    padTwoDigits(it)
                },
                dt.monthOfYear.let {
                    padTwoDigits(it)
                },
                dt.dayOfMonth.let {
                    padTwoDigits(it)
                },
                dt.hourOfDay.let {
                    padTwoDigits(it)
                },
                dt.minuteOfHour.let {
                    padTwoDigits(it)
                }
            )
        )
        txtPublicTime.text = time

        // The message text is run through parseLinkText with a link color, and the result is shown
        // as the title.
        txtTitle.text = parseLinkText(ctx, data.message, "#6981FF".colorParsed())

    }
}
