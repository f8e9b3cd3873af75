/*
 * Adapts a Kotlin lambda to CompoundButton.OnCheckedChangeListener, passing each checked-state
 * change on with its button and new state.
 */
package com.syritra.qukeduo.login.pwdsetting

import android.widget.CompoundButton

class CheckedChangeListener constructor(listener: (CompoundButton, Boolean) -> Unit)
    : CompoundButton.OnCheckedChangeListener {

    private val mListener = listener

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) =
            mListener.invoke(buttonView, isChecked)
}
