/*
 * Watches global layout passes on the activity's decor view and compares each visible display
 * frame height with the last recorded one. A drop of more than 200 px is reported as the keyboard
 * shown, and a rise of more than 200 px as the keyboard hidden, each with the size of the change.
 * A listener set later only receives changes that happen after it is set.
 */
package com.syritra.qukeduo.basebusiness.module.utils

import android.app.Activity
import android.graphics.Rect

class KeyboardHeightObserver(activity: Activity) {
    interface Listener {
        fun onKeyboardShown(height: Int)
        fun onKeyboardHidden(height: Int)
    }

    private var listener: Listener? = null
    /**
     * Despite its name, this holds the last recorded visible frame height, not a keyboard height.
     * 0 means no layout pass has been seen yet.
     */
    var keyboardHeight = 0

    private val rootView = activity.window.decorView

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val visibleHeight = rect.height()

            if (keyboardHeight == 0) {
                keyboardHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }

            if (keyboardHeight == visibleHeight) {
                return@addOnGlobalLayoutListener
            }

            // Example: 1800 to 1000 gives 800 > 200, so onKeyboardShown(800) fires and 1000
            // becomes the baseline. A change of 200 or less is ignored and not recorded, so the
            // baseline stays put.
            if (keyboardHeight - visibleHeight > 200) {
                listener?.onKeyboardShown(keyboardHeight - visibleHeight)
                keyboardHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }

            if (visibleHeight - keyboardHeight > 200) {
                listener?.onKeyboardHidden(visibleHeight - keyboardHeight)
                keyboardHeight = visibleHeight
            }
        }
    }

    fun setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener: Listener) {
        listener = onSoftKeyBoardChangeListener
    }
}
