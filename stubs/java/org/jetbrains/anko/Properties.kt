// Stand-in for Anko (not served): setter-style properties for views and margin layout params.
// Written from this project's callers.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

private fun noGetter(): Nothing = throw AnkoException("Property does not have a getter")

/**
 * Reading textColor here returns currentTextColor. Anko's textColor has no getter, so reading it
 * throws AnkoException.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/**
 * Reading hintTextColor here returns currentHintTextColor. In Anko this getter throws
 * AnkoException instead.
 */
var TextView.hintTextColor: Int
    get() = currentHintTextColor
    set(value) = setHintTextColor(value)

var TextView.singleLine: Boolean
    get() = noGetter()
    set(value) = setSingleLine(value)

var View.backgroundColor: Int
    get() = noGetter()
    set(value) = setBackgroundColor(value)

var View.backgroundResource: Int
    get() = noGetter()
    set(value) = setBackgroundResource(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

var ImageView.imageResource: Int
    get() = noGetter()
    set(value) = setImageResource(value)

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

/** Left and right padding. */
var View.horizontalPadding: Int
    get() = noGetter()
    set(value) = setPadding(value, paddingTop, value, paddingBottom)

/** Top and bottom padding. */
var View.verticalPadding: Int
    get() = noGetter()
    set(value) = setPadding(paddingLeft, value, paddingRight, value)

/** Padding on all four sides. */
var View.padding: Int
    get() = noGetter()
    set(value) = setPadding(value, value, value, value)

/** Left and right margin. */
var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = noGetter()
    set(value) {
        leftMargin = value
        rightMargin = value
    }

/** Top and bottom margin. */
var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = noGetter()
    set(value) {
        topMargin = value
        bottomMargin = value
    }

/** Margin on all four sides. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = noGetter()
    set(value) {
        leftMargin = value
        topMargin = value
        rightMargin = value
        bottomMargin = value
    }
