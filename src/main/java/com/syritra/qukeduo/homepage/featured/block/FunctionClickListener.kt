/*
 * Wraps a lambda as a View.OnClickListener and passes the clicked view to it.
 */
package com.syritra.qukeduo.homepage.featured.block

import android.view.View

/**
 * OnClickListener + lambda
 */
class FunctionClickListener(private val action: (v: View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        action(v)
    }
}
