/*
 * Builds a full-size empty-state panel in code with Anko: a centred column holding an image, a
 * hint text and a refresh button. Callers customise it after construction through refreshClick,
 * setRefreshDrawable, imageRes, refreshTxt and setHintText. The initial values of these properties
 * are stored directly and never run their setters, so the widgets keep their built-in look until a
 * caller assigns something. The button stays gone until refreshTxt is set to non-blank text.
 */
package com.syritra.qukeduo.basebusiness.module

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeInvisible
import com.syritra.qukeduo.core.viewext.makeVisible
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class EmptyView(ctx: Context) : LinearLayout(ctx) {

    private lateinit var hintTextView: TextView
    private lateinit var imageView: ImageView
    private lateinit var txtRefresh: TextView

    /**
     * Read at click time, not at build time, so a lambda assigned after construction still takes
     * effect; the default does nothing.
     */
    var refreshClick: () -> Unit = {}

    /**
     * Built once, from two equal colors and a 17.5 dip value. It is first read when
     * setRefreshDrawable is initialised, which runs before the init block, so the button's
     * starting background is this same instance.
     */
    private val refreshDrawable: GradientDrawable by lazy {
        createGradientDrawable(listOf(Color.parseColor("#6981ff"), Color.parseColor("#6981ff")), context.dip(17.5f))
    }

    /**
     * The setter writes to txtRefresh, which exists only after init. This is safe because the
     * initializer above stores the field directly and never calls the setter.
     */
    var setRefreshDrawable: GradientDrawable = refreshDrawable
    set(value) {
        field = value
        txtRefresh.backgroundDrawable = value
    }

    /**
     * -1 only marks "not set"; it is never pushed to imageView, which keeps icon_my_class_empty
     * until a real resource id is assigned.
     */
    var imageRes = -1
    set(value) {
        field = value
        imageView.imageResource = value
    }

    /**
     * A blank value makes the button invisible, not gone, so its space and the 24 dip top margin
     * stay in the layout. The text is left unchanged.
     */
    var refreshTxt = ""
        set(value) {
            field = value
            if (value.isNotBlank()) {
                txtRefresh.makeVisible()
                txtRefresh.text = value
            } else {
                txtRefresh.makeInvisible()
            }
        }

    init {
        relativeLayout {
            lparams {
                width = matchParent
                height = matchParent
            }

            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                imageView = imageView {
                    imageResource = R.drawable.icon_my_class_empty
                }
                hintTextView = addText {
                    layoutParams = LayoutParams(wrapContent, wrapContent).apply {
                        topMargin = dip(32.7f)
                    }
                    textColor = Color.parseColor("#5b5b5b")
                    textSize = 13f
                }
                txtRefresh = addText {
                    // Starts gone because the empty initial refreshTxt never runs its setter;
                    // setting refreshTxt is the only way to show it.
                    makeGone()
                    backgroundDrawable = refreshDrawable
                    textSize = 14f
                    textColor = Color.WHITE
                    horizontalPadding = dip(43)
                    verticalPadding = dip(7)
                    setOnClickListener {
                        refreshClick.invoke()
                    }
                }.lparams {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(24)
                }
            }.lparams {
                width = matchParent
                centerInParent()
            }
        }
    }

    fun setHintText(data: String) {
        hintTextView.text = data
    }
}
