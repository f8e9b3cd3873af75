package syritra.qukeduo.app.unit.player

import android.widget.CompoundButton

/**
 * Listener util class of CompoundButton. Call setOnCheckedChangeListener with a kotlin lambda function.
 * With this class, no need define an anonymous class to implement CompoundButton.OnCheckedChangeListener.
 */
internal class PlayerLayoutOnCheckedChangeListener(

  private val function: (CompoundButton?, Boolean) -> Unit

) : CompoundButton.OnCheckedChangeListener {

  /**
   * Fires on every checked-state change, including programmatic setChecked calls, not only user
   * taps.
   */
  override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    function.invoke(buttonView, isChecked)
  }

}
