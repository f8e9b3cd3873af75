/*
 * Adapts a Kotlin lambda to CompoundButton.OnCheckedChangeListener, passing each change's button
 * and its new checked state straight through.
 */
package com.syritra.qukeduo.biz.vod.voddetail.view

import android.widget.CompoundButton

class FunctionCheckedListener(private val function: (v: CompoundButton, b: Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        function(buttonView, isChecked)
    }

}
