// Stand-in for Anko (not served): listener helpers as imported from the main package.
// Written from this project's callers.
package org.jetbrains.anko

import android.view.View
import android.widget.CompoundButton

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener(l)

fun CompoundButton.onCheckedChange(l: (buttonView: CompoundButton?, isChecked: Boolean) -> Unit) =
    setOnCheckedChangeListener(l)
