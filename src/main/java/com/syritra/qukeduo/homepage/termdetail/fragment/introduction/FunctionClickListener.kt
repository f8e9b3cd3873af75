/*
 * Adapts a Kotlin lambda into a View.OnClickListener, passing each clicked view, which may be
 * null, to it.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.introduction

import android.view.View

class FunctionClickListener(
    private val action: (View?) -> Unit
) : View.OnClickListener{
    override fun onClick(v: View?) {
        action(v)
    }

}
