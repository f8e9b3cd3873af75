/*
 * Holds extension helpers for Anko TextView creation and for View visibility, fading, attach
 * timing, focus and click debouncing. The visibility setters assign only on change and return the
 * receiver, so calls can be chained. The fade helpers reuse them, showing the view when the
 * animation starts or hiding it when it ends.
 */
@file:JvmName("ViewExtKt")

package com.syritra.qukeduo.core.viewext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewManager
import android.widget.TextView
import androidx.core.view.ViewCompat
import org.jetbrains.anko.textView

/**
 * Computed once, on the first read of defaultTypeface.
 */
private val typefaceLazy: Lazy<Typeface> = lazy {
    try {
        Typeface.DEFAULT
    } catch (throwable: Throwable) {
        Typeface.DEFAULT
    }
}

/**
 * TextView defaut style ext
 */
fun ViewManager.addText(
    text: CharSequence? = null,
    init: TextView.() -> Unit = {}
): TextView = textView {
    textSize = 16f
    typeface = defaultTypeface
    ellipsize = TextUtils.TruncateAt.END
    // init runs after the defaults so it can override them, but setText follows, so any text set
    // inside init is replaced.
    init()
    setText(text)
}

val defaultTypeface: Typeface
    get() = typefaceLazy.value

fun <T : View> T.makeVisible(): T {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
    return this
}

fun <T : View> T.makeInvisible(): T {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
    return this
}

fun <T : View> T.makeGone(): T {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
    return this
}

fun <T : View> T.showSmoothly(): T {
    // With a single value, the animator starts from the view's current alpha and animates to 1.
    ObjectAnimator.ofFloat(this, View.ALPHA, 1f).apply {
        addUpdateListener {
            alpha = it.animatedValue as Float
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Made visible at the start so a gone view shows the whole fade-in.
                makeVisible()
            }
        })
        start()
    }

    return this
}

fun <T : View> T.hideSmoothly(): T {
    ObjectAnimator.ofFloat(this, View.ALPHA, 0f).apply {
        addUpdateListener {
            alpha = it.animatedValue as Float
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Set to gone only after alpha reaches 0, so the view stays in the layout during
                // the fade.
                makeGone()
            }
        })
        start()
    }
    return this
}

// 仅在 view 添加到 window 之后执行
fun <V : View> V.doWhenAttachedToWindow(onDetached: ((View) -> Unit)? = null, attached: (View) -> Unit) {
    if (ViewCompat.isAttachedToWindow(this)) {
        attached(this)
    }

    // The listener is never removed, so attached runs on every later attach. If the view is
    // already attached and onDetached is given, attached runs now and again on each reattach.
    if (!ViewCompat.isAttachedToWindow(this) || onDetached != null) {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                attached(view)
            }

            override fun onViewDetachedFromWindow(view: View) {
                onDetached?.invoke(view)
            }
        })
    }
}

fun <T : View> T.requestFocusable(): T {
    // Both flags are needed for requestFocus to succeed in touch mode.
    isFocusable = true
    isFocusableInTouchMode = true
    requestFocus()
    return this
}


/**
 * View点击事件防抖动
 *
 * @param interval 间隔时间
 * @param clickAction 点击事件
 */
fun <T : View> T.setSingleClick(interval: Long = 1000L, clickAction: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        // Kept per listener and starts at 0, so the first click always passes.
        private var lastClickTime: Long = 0

        override fun onClick(v: View?) {
            val nowTime = System.currentTimeMillis()
            // With interval 1000, clicks at 5000, 5400 and 6000 ms run, are ignored, and run;
            // ignored clicks leave the timer unchanged.
            if (nowTime - lastClickTime < interval) {
                return
            } else {
                lastClickTime = nowTime
            }
            clickAction()
        }
    })
}
