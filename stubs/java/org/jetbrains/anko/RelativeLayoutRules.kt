// Stand-in for Anko (not served): RelativeLayout rule helpers for `lparams { }` blocks.
// Written from this project's callers.
package org.jetbrains.anko

import android.view.View
import android.widget.RelativeLayout
import android.widget.RelativeLayout.LayoutParams

/** The id that a rule anchors to; a view without an id can't be an anchor. */
private fun anchorId(view: View): Int {
    val id = view.id
    if (id == View.NO_ID) throw AnkoException("Id is not set for $view")
    return id
}

fun LayoutParams.alignParentTop() = addRule(RelativeLayout.ALIGN_PARENT_TOP)
fun LayoutParams.alignParentBottom() = addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
fun LayoutParams.alignParentLeft() = addRule(RelativeLayout.ALIGN_PARENT_LEFT)
fun LayoutParams.alignParentRight() = addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
fun LayoutParams.alignParentEnd() = addRule(RelativeLayout.ALIGN_PARENT_END)
fun LayoutParams.centerInParent() = addRule(RelativeLayout.CENTER_IN_PARENT)
fun LayoutParams.centerHorizontally() = addRule(RelativeLayout.CENTER_HORIZONTAL)
fun LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)
fun LayoutParams.centerVertical() = addRule(RelativeLayout.CENTER_VERTICAL)

fun LayoutParams.below(view: View) = addRule(RelativeLayout.BELOW, anchorId(view))
fun LayoutParams.bottomOf(view: View) = addRule(RelativeLayout.BELOW, anchorId(view))
fun LayoutParams.above(view: View) = addRule(RelativeLayout.ABOVE, anchorId(view))
fun LayoutParams.rightOf(view: View) = addRule(RelativeLayout.RIGHT_OF, anchorId(view))
fun LayoutParams.leftOf(view: View) = addRule(RelativeLayout.LEFT_OF, anchorId(view))
fun LayoutParams.sameLeft(view: View) = addRule(RelativeLayout.ALIGN_LEFT, anchorId(view))
fun LayoutParams.sameTop(view: View) = addRule(RelativeLayout.ALIGN_TOP, anchorId(view))
fun LayoutParams.sameRight(view: View) = addRule(RelativeLayout.ALIGN_RIGHT, anchorId(view))
fun LayoutParams.sameBottom(view: View) = addRule(RelativeLayout.ALIGN_BOTTOM, anchorId(view))
fun LayoutParams.alignTop(view: View) = addRule(RelativeLayout.ALIGN_TOP, anchorId(view))
fun LayoutParams.alignBottom(view: View) = addRule(RelativeLayout.ALIGN_BOTTOM, anchorId(view))

fun LayoutParams.below(id: Int) = addRule(RelativeLayout.BELOW, id)
fun LayoutParams.sameLeft(id: Int) = addRule(RelativeLayout.ALIGN_LEFT, id)
fun LayoutParams.sameTop(id: Int) = addRule(RelativeLayout.ALIGN_TOP, id)
