package syritra.qukeduo.app.unit.player

import android.view.View

/**
 * Listener util class of View. Call setOnClickListener with a kotlin lambda function.
 * With this class, no need define an anonymous class to implement View.OnClickListener.
 */
internal class PlayerLayoutOnClickListener(

  private val function: (View?) -> Unit

) : View.OnClickListener {

  /**
   * The view, possibly null, is passed through unchanged.
   */
  override fun onClick(v: View?) {
    function.invoke(v)
  }

}
