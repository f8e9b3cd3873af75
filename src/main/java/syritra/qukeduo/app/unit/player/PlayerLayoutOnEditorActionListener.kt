/*
 * Wraps a Kotlin function as a TextView.OnEditorActionListener. It passes the view, action id and
 * key event straight through and returns the function's Boolean as the handled flag.
 */
package syritra.qukeduo.app.unit.player

import android.view.KeyEvent
import android.widget.TextView

internal class PlayerLayoutOnEditorActionListener(

  private val function: (TextView?, Int, KeyEvent?) -> Boolean

) : TextView.OnEditorActionListener {

  override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
    return function.invoke(v, actionId, event)
  }
}
