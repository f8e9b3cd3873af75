/*
 * Builds an empty-state panel in code: a full-size relative layout holding a centred vertical
 * column with an image, a hint text and a refresh button. The init block creates the child views
 * and stores them in lateinit fields. The public property setters then write directly into those
 * views. The refresh button starts gone and only appears once a non-blank refreshTxt is set. Its
 * click is routed through the replaceable refreshClick lambda.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.util.addTextView
import app.ui.util.createGradient
import app.ui.util.gone
import app.ui.util.invisible
import app.ui.util.visible
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import unnamed.ColorPalette

class EmptyView(ctx: Context) : LinearLayout(ctx) {

    /**
     * Each assignment pushes the resource id to the image view. The initial -1 never reaches the
     * view, because property initializers bypass the setter.
     */
    var imageRes: Int = -1
        set(value) {
            field = value
            imageView.imageResource = value
        }
    /**
     * Before any assignment the button is gone. A blank value makes it invisible rather than gone,
     * so it keeps its space; for example, "Retry" followed by "" leaves an empty gap below the
     * hint.
     */
    var refreshTxt: String = ""
        set(value) {
            field = value
            if (value.isNotBlank()) {
                txtRefresh.visible()
                txtRefresh.text = value
            } else txtRefresh.invisible()
        }

    /**
     * The click listener reads this property at click time instead of capturing it, so reassigning
     * it later changes what the button does.
     */
    var refreshClick: () -> Unit = DefaultRefreshClick

    /**
     * Built lazily from two identical colours and dip(17.5f). The initial button background and
     * the default of setRefreshDrawable share this one instance.
     */
    private val refreshDrawable: GradientDrawable by lazy {
        createGradient(listOf(ColorPalette.parseColor("#6981ff"), ColorPalette.parseColor("#6981ff")), dip(17.5f))
    }

    /**
     * The initializer stores the lazy drawable without running the setter; only later assignments
     * replace the button background.
     */
    var setRefreshDrawable: GradientDrawable = refreshDrawable
        set(value) {
            field = value
            txtRefresh.backgroundDrawable = value
        }

    /**
     * Unlike the properties above, the hint is not kept in a field; it lives only in the TextView.
     */
    fun setHintText(data:String){
        hintTextView.setText(data)
    }

    private lateinit var imageView: ImageView
    private lateinit var hintTextView: TextView
    private lateinit var txtRefresh: TextView

    init {
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                imageView = imageView {
                    imageResource = R.drawable.list_empty
                }
                hintTextView = addTextView {
                    val lp = LinearLayout.LayoutParams(wrapContent, wrapContent)
                    lp.topMargin = dip(32.7f)
                    layoutParams = lp
                    textColor = ColorPalette.parseColor("#5b5b5b")
                    textSize = 13f
                }
                txtRefresh = addTextView {
                    // The button stays hidden until refreshTxt receives non-blank text.
                    gone()
                    backgroundDrawable = refreshDrawable
                    textSize = 14f
                    textColor = ColorPalette.buttonTextColor()
                    leftPadding = dip(43)
                    topPadding = dip(7)
                    setOnClickListener { refreshClick() }
                }.lparams {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(24)
                }
            }.lparams {
                // Centring the full-width column places the whole group in the vertical middle of
                // the panel.
                centerInParent()
                width = matchParent
            }
        }
    }
}
