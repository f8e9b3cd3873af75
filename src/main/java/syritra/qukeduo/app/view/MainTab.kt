/*
 * Builds a bottom-tab item with a 32dp Lottie icon stacked above a small title, both centered
 * horizontally, where the title color follows the view's selected state. Setting title, icon or
 * lottiePath updates the child views at once.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import com.airbnb.lottie.LottieAnimationView
import com.syritra.qukeduo.core.viewext.addText
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

class MainTab(ctx: Context) : RelativeLayout(ctx) {
    private lateinit var cvIcon: LottieAnimationView
    private lateinit var txtTitle: TextView
    /**
     * Both ids are assigned before init runs, because the icon's constraint refers to titleId
     * before the title view is created.
     */
    private val titleId = View.generateViewId()
    private val iconId = View.generateViewId()

    /**
     * The initial value sets the field directly without calling the setter, so the lateinit views
     * are not touched before init.
     */
    var title: String = ""
        set(value) {
            field = value
            txtTitle.text = value
        }
    var icon: Int = -1
        set(value) {
            field = value
            cvIcon.imageResource = value
        }
    var lottiePath: String = ""
        set(value) {
            // Each assignment loads the named animation and starts playing it.
            field = value
            cvIcon.setAnimation(value)
            cvIcon.playAnimation()
        }

    private val textColorSelector: ColorStateList by lazy {
        // The selected state maps to the first color, and every other state maps to the second.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected))
        val colors = intArrayOf(ThemeColors.parseColor("#6981FF"), ThemeColors.parseColor("#BDBDBD"))
        ColorStateList(states, colors)
    }

    init {
        constraintLayout {
            lparams {
                width = wrapContent
                height = wrapContent
            }
            cvIcon = customView<LottieAnimationView> {
                id = iconId
                lparams {
                    width = dip(32)
                    height = dip(32)
                    leftToLeft = PARENT_ID
                    rightToRight = PARENT_ID
                    topToTop = PARENT_ID
                    // The icon's bottom-to-title and the title's top-to-icon constraints link the
                    // two views vertically, so they stack as one group inside the parent.
                    bottomToTop = titleId
                }
            }
            txtTitle = addText {
                id = titleId
                setTextColor(textColorSelector)
                textSize = 10f
            }.lparams {
                leftToLeft = PARENT_ID
                rightToRight = PARENT_ID
                topToBottom = cvIcon.id
                bottomToBottom = PARENT_ID
            }
        }
    }
}
