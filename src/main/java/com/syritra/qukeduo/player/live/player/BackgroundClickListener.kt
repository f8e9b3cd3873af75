/*
 * Click handler that ignores the clicked view and only writes a fixed error-level log line tagged
 * imgLiveState.
 */
package com.syritra.qukeduo.player.live.player

import android.util.Log
import android.view.View

internal object BackgroundClickListener : (View?) -> Unit {

    override fun invoke(view: View?) = onBackgroundClick(view)

    private fun onBackgroundClick(view: View?) {
        Log.e("imgLiveState", "直播未开始和结束状态 背景图 onClick")
    }
}
