/*
 * A full-size toggle with an icon and a label that starts or pauses everything at once. isPause
 * chooses the visuals: true shows the play icon with the all-start text, and false shows the pause
 * icon with the all-pause text. selectMode greys the icon and label and makes taps do nothing.
 * Otherwise a tap flips isPause before it calls onAllClick, so the callback sees the new state.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import app.ui.util.addTextView
import app.ui.util.getAppString
import i.p.a.c.clicks
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textColor
import syritra.qukeduo.app.R
import unnamed.ColorPalette
import java.util.concurrent.TimeUnit

class AllPauseOrStartView(ctx: Context) : RelativeLayout(ctx) {

    /**
     * The ids are generated before the views are built because the icon and title constrain to
     * each other horizontally, and each needs the other's id.
     */
    private val titleId = View.generateViewId()
    private val iconId = View.generateViewId()

    private lateinit var imgIcon: ImageView
    private lateinit var txtTitle: TextView

    /**
     * The initial true is written directly to the field, so the setter does not run and no icon or
     * label is set until isPause is first assigned.
     */
    var isPause = true
        set(value) {
            field = value
            if (value) {
                imgIcon.imageResource = R.drawable.play
                txtTitle.text = getAppString(R.string.all_start)
            } else {
                imgIcon.imageResource = R.drawable.pause
                txtTitle.text = getAppString(R.string.all_pause)
            }
        }

    var selectMode = false
        set(value) {
            field = value
            if (value) {

                // While disabled, the greyed icon still follows the current state, play_unable
                // when paused and pause_unable when running.
                if (isPause) {
                    imgIcon.imageResource = R.drawable.play_unable
                } else {
                    imgIcon.imageResource = R.drawable.pause_unable
                }
                txtTitle.textColor = ColorPalette.parseColor("#d8d8d8")
            } else {
                if (isPause) {
                    imgIcon.imageResource = R.drawable.play
                } else {
                    imgIcon.imageResource = R.drawable.pause
                }
                txtTitle.textColor = ColorPalette.parseColor("#6981ff")
            }
        }

    var onAllClick: () -> Unit = {}

    init {
        constraintLayout {
            // ignore repeated taps within 500 ms
            clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // In select mode taps are swallowed, and isPause and onAllClick are left
                // untouched.
                if (!selectMode) {
                    isPause = !isPause
                    onAllClick.invoke()
                }
            }
            layoutParams =
                ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    width = MATCH_PARENT
                    height = MATCH_PARENT
                    // validate() makes ConstraintLayout.LayoutParams recompute its internal state
                    // after width and height were changed directly.
                    validate()
                }

            imgIcon = imageView {
                id = iconId
            }.lparams {
                width = dip(11)
                p.b.a.m_2.c(this@constraintLayout, dip(25))
                leftToLeft = PARENT_ID
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
                rightToLeft = titleId
            }

            txtTitle = addTextView {
                id = titleId
                textSize = 16f
                textColor = ColorPalette.parseColor("#6981ff")
            }.lparams {
                leftMargin = dip(9)
                leftToRight = iconId
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
            }
        }
    }
}
