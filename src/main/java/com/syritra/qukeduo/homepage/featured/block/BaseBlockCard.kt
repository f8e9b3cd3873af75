/*
 * Builds a featured-section card: a white vertical panel with a header row and an optional content
 * view below it. The header holds a bold title and a right-aligned grey "view all" label with an
 * arrow icon. The whole view tree is built once in the constructor. Afterwards bindData casts each
 * bound item to FeaturedEntity and passes it to showEntity, which sets the title and routes header
 * clicks to onMoreClick. Subclasses supply body content through createExtraView and can extend
 * showEntity.
 */
package com.syritra.qukeduo.homepage.featured.block

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.featured.entity.FeaturedEntity
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors
import unnamed.ThemeColors.parseColor

open class BaseBlockCard(ctx: Context) : BaseItemView<Any?>(ctx) {

    /**
     * Defaults to a no-op, so header clicks do nothing until a caller assigns a handler.
     */
    var onMoreClick: (data: FeaturedEntity) -> Unit = {}

    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables draws using the
     * bounds it is given.
     */
    private val bannedIcon: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.icon_featured_arrow_right)?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
    }

    /**
     * Assigned inside init, so they are always set before any bind.
     */
    private lateinit var txtTitle: TextView
    private lateinit var rlMoreContainer: RelativeLayout

    init {
        verticalLayout {
            backgroundColor = ThemeColors.getWhite()
            setPadding(0, dip(15), 0, dip(20))
            lparams(matchParent, wrapContent) {
                topMargin = dip(15)
            }
            rlMoreContainer = relativeLayout {
                txtTitle = addText {
                    textSize = 20F
                    textColor = parseColor("#333339")
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
                addText(str(R.string.syritra_qukeduo_featured_class_view_all)) {
                    textSize = 12F
                    textColor = parseColor("#999999")
                    setCompoundDrawables(null, null, bannedIcon, null)
                    compoundDrawablePadding = dip(4)
                }.lparams(wrapContent, wrapContent) {
                    alignParentRight()
                    centerVertically()
                }
            }.lparams(matchParent, wrapContent) {
                marginStart = dip(15)
                marginEnd = dip(20)
                bottomMargin = dip(10)
            }
            // Because this runs from init, overrides execute before subclass property
            // initializers. The empty View fallback keeps the child count the same when no extra
            // view is given.
            addView(createExtraView(context) ?: View(context), ViewGroup.LayoutParams(matchParent, wrapContent))
        }
    }

    override fun bindData(extra: Any?) {
        // A null or non-FeaturedEntity item makes this cast throw.
        showEntity(extra as FeaturedEntity)
    }

    open fun showEntity(data: FeaturedEntity) {
        txtTitle.text = data.title
        // The listener is replaced on every bind, so a reused card reports the entity it currently
        // shows.
        rlMoreContainer.setOnClickListener(FunctionClickListener {
            onMoreClick(data)
        })
    }

    open fun createExtraView(context: Context): View? {
        return null
    }
}
