/*
 * Receives the results of switching live lines and ignores both success and error.
 */
package syritra.qukeduo.app.unit.player

import com.zalrerex.sdk.event.OnSetNetworkCallback

class LiveLineSwitchCallback : OnSetNetworkCallback {
    override fun onSwitchError(msg: String?) {

    }

    override fun onSwitchSuccess() {

    }
}
