/*
 * Forwards the SDK's live line-switch result to an IOnSetNetworkCallback and logs each outcome.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import android.util.Log
import com.bokecc.sdk.mobile.live.LiveLineSwitchListener
import com.syritra.qukeduo.live.broadcast.live.listener.IOnSetNetworkCallback

class ChangePlaySourceListener(private val callback: IOnSetNetworkCallback) :
    LiveLineSwitchListener {
    override fun onChangeLine(status: Int, line: Int, count: Int) {
        // Status 0 reports success and -1 reports failure; -2 (switching too often) is only
        // logged, and any other status is ignored, so the callback hears nothing.
        when (status) {
            0 -> {
                callback.onSwitchSuccess()
                Log.i("changePlaySource", "直播线路切换成功")
            }
            -1 -> {
                callback.onSwitchError("直播线路切换失败")
                Log.i("changePlaySource", "直播线路切换失败")
            }
            -2 -> {
                Log.i("changePlaySource", "直播线路切换频繁")
            }
            else -> Unit
        }
    }

}
