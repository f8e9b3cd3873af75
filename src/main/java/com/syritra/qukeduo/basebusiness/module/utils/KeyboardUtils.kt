/*
 * Thin wrappers over the system InputMethodManager: one hides the keyboard for a view's window,
 * the other flips the keyboard state.
 */
package com.syritra.qukeduo.basebusiness.module.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the view's window token, so the view must be attached to a window. Flag 0 hides the
        // keyboard whether it was shown explicitly or implicitly.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun toggleKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles only while an input method is active; otherwise the call does nothing.
        if (imm.isActive) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
