/*
 * Forwards each click on a view to the lambda given at construction.
 */
package com.syritra.qukeduo.homepage.termdetail

import android.view.View

internal class DelegatingClickListener(private val action: (View) -> Unit)
    : View.OnClickListener {

    override fun onClick(view: View) {
        action(view)
    }

}
