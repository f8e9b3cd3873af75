/*
 * Returns a new, unconfigured CenterCommonDialog each time it is invoked, leaving all setup to the
 * caller.
 */
package syritra.qukeduo.app.unit.player.playback

import kotlin.jvm.functions.Function0
import syritra.qukeduo.app.view.dialog.CenterCommonDialog

/**
 * 创建[CenterCommonDialog]的工厂
 */
object VideoDownloadDialogFactory : Function0<CenterCommonDialog> {
    override fun invoke() = CenterCommonDialog()
}
