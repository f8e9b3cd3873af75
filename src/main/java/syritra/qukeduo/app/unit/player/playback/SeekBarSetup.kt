/*
 * Registers two lambdas on the given b. The one given to a sets seeking to true. The one given to
 * b seeks the SDK to the bar's progress and shows that progress in the current-time label.
 */
package syritra.qukeduo.app.unit.player.playback

import android.content.Context
import app.common.core.util.formatDuration
import com.zalrerex.sdk.HtSdk
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import p.b.a.listeners.b
import syritra.qukeduo.app.unit.player.LiveRespond

/**
 * 配置进度条的用户操作回调
 */
class SeekBarSetup(
        val layout: PlaybackLayout,
        val seeking: Ref.BooleanRef,
        val sdk: HtSdk,
        val context: Context,
        val fragment: PlaybackFragment,
        val respond: LiveRespond?
)
    : Function1<b, Unit> {
    override fun invoke(listener: b) {
        listener.a { seeking.element = true }
        listener.b {
            // When the callback gets null, neither the seek nor the label update happens. This
            // lambda never resets seeking; it stays true.
            it?.let {
                val progress = it.progress
                sdk.playbackSeekTo(progress)
                with(layout) {
                    txtCurrentDuration.text = formatDuration(progress)
                }
            }
        }
    }
}
