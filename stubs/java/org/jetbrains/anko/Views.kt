// Stand-in for Anko (not served): builders for the framework views and layouts. Each creates the
// view, runs its init block and adds it to the parent (see custom.ankoView).
// Written from this project's callers.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.internals.AnkoInternals

fun ViewManager.view(init: View.() -> Unit = {}): View = ankoView(::View, 0, init)

fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = ankoView(::TextView, 0, init)

fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit = {}): TextView =
    ankoView(::TextView, 0) {
        // The text is set before init here, so init can replace it. Anko runs init first and sets
        // the text last, so there the given text wins.
        setText(text)
        init()
    }

fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = ankoView(::ImageView, 0, init)

fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit = {}): ImageView =
    ankoView(::ImageView, 0) {
        // As in textView, the image resource goes in before init here, so init can change it. Anko
        // sets the resource after init.
        setImageResource(imageResource)
        init()
    }

fun ViewManager.button(init: Button.() -> Unit = {}): Button = ankoView(::Button, 0, init)

fun ViewManager.button(text: CharSequence?, init: Button.() -> Unit = {}): Button =
    ankoView(::Button, 0) {
        // Here setText runs before init, so init can override the button's text. Anko sets the
        // text after init, so there it wins.
        setText(text)
        init()
    }

fun ViewManager.checkBox(init: CheckBox.() -> Unit = {}): CheckBox = ankoView(::CheckBox, 0, init)

/** A check box whose label is the string resource [text]. */
fun ViewManager.checkBox(text: Int, init: CheckBox.() -> Unit = {}): CheckBox =
    ankoView(::CheckBox, 0) {
        // The string resource is set before init here, so init can replace the label. Anko sets it
        // after init.
        setText(text)
        init()
    }

fun ViewManager.editText(init: EditText.() -> Unit = {}): EditText = ankoView(::EditText, 0, init)

fun ViewManager.radioButton(init: RadioButton.() -> Unit = {}): RadioButton = ankoView(::RadioButton, 0, init)

fun ViewManager.space(init: Space.() -> Unit = {}): Space = ankoView(::Space, 0, init)

fun ViewManager.progressBar(init: ProgressBar.() -> Unit = {}): ProgressBar = ankoView(::ProgressBar, 0, init)

/** A ProgressBar in the framework's horizontal bar style. */
fun ViewManager.horizontalProgressBar(init: ProgressBar.() -> Unit = {}): ProgressBar =
    ankoView({ ctx -> ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal) }, 0, init)

fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoView(::_LinearLayout, 0, init)

fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
    ankoView(::_LinearLayout, 0) {
        orientation = LinearLayout.VERTICAL
        init()
    }

fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit = {}): RelativeLayout =
    ankoView(::_RelativeLayout, 0, init)

fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit = {}): FrameLayout = ankoView(::_FrameLayout, 0, init)

fun ViewManager.radioGroup(init: _RadioGroup.() -> Unit = {}): RadioGroup = ankoView(::_RadioGroup, 0, init)

fun Context.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
    ankoView(::_LinearLayout, 0) {
        orientation = LinearLayout.VERTICAL
        init()
    }

fun Context.relativeLayout(init: _RelativeLayout.() -> Unit = {}): RelativeLayout =
    ankoView(::_RelativeLayout, 0, init)

fun Context.frameLayout(init: _FrameLayout.() -> Unit = {}): FrameLayout = ankoView(::_FrameLayout, 0, init)

fun Context.linearLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoView(::_LinearLayout, 0, init)

fun Activity.frameLayout(init: _FrameLayout.() -> Unit = {}): FrameLayout = ankoView(::_FrameLayout, 0, init)

fun Activity.linearLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoView(::_LinearLayout, 0, init)

fun Activity.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
    ankoView(::_LinearLayout, 0) {
        orientation = LinearLayout.VERTICAL
        init()
    }

/** Inflates the layout [layoutId] against this parent, runs [init] and adds the view. */
fun <T : View> ViewManager.include(layoutId: Int, init: T.() -> Unit = {}): T {
    val ctx = AnkoInternals.getContext(this)
    @Suppress("UNCHECKED_CAST")
    val view = LayoutInflater.from(ctx).inflate(layoutId, this as? ViewGroup, false) as T
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

/** Builds a view of class [T] (which needs a (Context) or (Context, AttributeSet) constructor). */
inline fun <reified T : View> ViewManager.customView(theme: Int = 0, init: T.() -> Unit = {}): T =
    ankoView({ ctx -> AnkoInternals.initiateView(ctx, T::class.java) }, theme, init)
