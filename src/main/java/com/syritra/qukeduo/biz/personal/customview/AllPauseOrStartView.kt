/*
 * Shows a toggle row with an icon and a label that switch between a start state and a pause state.
 * A tap flips isPause and then calls onAllClick, unless select mode is on, in which case taps do
 * nothing. The backing fields pause and selectMode hold the state. The setters of isPause and
 * isSelectMode are the only code that sets the icon image, the label text and the label color. The
 * starting field values skip those setters, so the icon and label stay empty until a caller
 * assigns one of the two properties.
 */
package com.syritra.qukeduo.biz.personal.customview

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import com.jakewharton.rxbinding2.view.clicks
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

class AllPauseOrStartView(ctx: Context) : RelativeLayout(ctx) {
    /**
     * The ids are made at runtime so that the icon's constraint can refer to the label through
     * textId before the label view exists.
     */
    private val textId: Int = View.generateViewId()
    private val iconId: Int = View.generateViewId()

    private var pause = true
    private var selectMode = false
    var onAllClick: () -> Unit = {}

    private lateinit var imgIcon: ImageView
    private lateinit var txtTitle: TextView

    init {
        constraintLayout {
            // Ignore repeated taps within 500 ms
            clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    // While select mode is on, taps that get past the throttle are dropped without
                    // changing state or calling onAllClick.
                    if (!selectMode) {
                        // The toggle goes through the isPause setter, not the field, so the icon
                        // and label are already updated when onAllClick reads the new state.
                        isPause = !isPause
                        onAllClick()
                    }
                }

            lparams {
                width = matchParent
                height = matchParent
            }
            imgIcon = imageView {
                id = iconId
            }.lparams {
                width = dip(11)
                // This sets the padding on the ConstraintLayout itself, not on the icon, so all of
                // the row's content moves 25 dp to the right.
                this@constraintLayout.leftPadding = dip(25)
                leftToLeft = PARENT_ID
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
                rightToLeft = textId
            }

            txtTitle = addText {
                id = textId
                textSize = 16f
                textColor = ThemeColors.parseColor("#6981ff")
            }.lparams {
                leftMargin = dip(9)
                leftToRight = iconId
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
            }
        }
    }

    var isPause :Boolean
    get() = pause
    set(value) {
        pause = value
        // true selects the start icon and label, and false selects the pause ones. The label color
        // is left unchanged.
        if (pause) {
            imgIcon.setImageResource(R.drawable.icon_video_download_downloading_all_start)
            txtTitle.text = str(R.string.syritra_qukeduo_video_download_downloading_button_all_start)
        } else {
            imgIcon.setImageResource(R.drawable.icon_video_download_downloading_all_pause)
            txtTitle.text = str(R.string.syritra_qukeduo_video_download_downloading_button_all_pause)
        }
    }

    /**
     * Entering select mode swaps in the gray icon that matches the current pause state and turns
     * the label gray. Leaving it restores the normal icon and color. The label text stays the
     * same.
     */
    var isSelectMode :Boolean
        get() = selectMode
        set(value) {
            selectMode = value
            if (value) {
                if (pause) {
                    imgIcon.setImageResource(R.drawable.icon_video_download_downloading_all_start_gray)
                } else {
                    imgIcon.setImageResource(R.drawable.icon_video_download_downloading_all_pause_gray)
                }
                txtTitle.textColor = ThemeColors.parseColor("#d8d8d8")
            } else {
                if (pause) {
                    imgIcon.setImageResource(R.drawable.icon_video_download_downloading_all_start)
                } else {
                    imgIcon.setImageResource(R.drawable.icon_video_download_downloading_all_pause)
                }
                txtTitle.textColor = ThemeColors.parseColor("#6981ff")
            }
        }
}
