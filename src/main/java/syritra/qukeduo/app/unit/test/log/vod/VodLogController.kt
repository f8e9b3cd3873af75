/*
 * Bridges the player's own log output into the app's Logcat wrapper. When a VOD player is
 * attached, it is told through config type 4 whether the "ali_vod_player" tag is enabled. Any
 * String the player then reports under config type 4 is written out under that same tag. The other
 * controller callbacks have empty bodies, and no container view is supplied.
 */
package syritra.qukeduo.app.unit.test.log.vod

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import player.core.api.control.PlayerController
import player.core.api.control.PlayerListeners
import player.core.api.control.error.PlayerError
import syritra.qukeduo.app.unit.test.log.LogcatHelper
import syritra.qukeduo.app.unit.test.log.logcat.Logcat

/**
 * 控制并输出播放器日志
 */
class VodLogController : PlayerController {

  override fun onDetachParent(layout: FrameLayout) {

  }

  fun getContainer(): View? {
    return null
  }

  override fun onAttachParent(layout: FrameLayout) {

  }

  override fun onVideoConfigChanged(type: Int, value: Any?) {
    // Only config type 4 with a String value is forwarded; other types and non-String values are
    // ignored.
    if (type == 4 && value is String) {
      Logcat.i("ali_vod_player", value)
    }
  }

  override fun onPrePrepare() {

  }

  override fun onAttachVodPlayer(playerListeners: PlayerListeners<*>?) {
    Log.i(
        "VodLogController", "是否允许打印播放器日志 ${LogcatHelper.isLogEnableOfTag("ali_vod_player")}")
    // If playerListeners is null, nothing is configured.
    playerListeners?.setConfig(4, LogcatHelper.isLogEnableOfTag("ali_vod_player"))
  }

  override fun onLoading(percent: Float, duration: Float) {

  }

  override fun onLoaded() {

  }

  override fun onPrepared() {

  }

  override fun onRending() {

  }

  override fun onError(code: Int, error: PlayerError) {

  }

  override fun onCurrentPosition(position: Long) {

  }

  override fun onPlaying() {

  }

  override fun onBufferPosition(position: Long) {

  }

  override fun onUiAxisChanged(isVertical: Boolean) {

  }

  override fun onPaused() {

  }

  override fun onSeekComplete() {

  }

  override fun onComplete() {

  }
}
