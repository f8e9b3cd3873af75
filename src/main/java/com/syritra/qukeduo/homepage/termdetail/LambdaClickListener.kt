/*
 * Forwards each click on a view to the supplied lambda.
 */
package com.syritra.qukeduo.homepage.termdetail

import android.view.View

class LambdaClickListener(private val action: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        action(view)
    }
}
