/*
 * Creates a new SpeedDialog on each call and keeps no instance of its own.
 */
package syritra.qukeduo.app.unit.player.playback

import kotlin.jvm.functions.Function0
import syritra.qukeduo.app.view.dialog.speed.SpeedDialog

/**
 * 创建[SpeedDialog]的工厂
 */
object SpeedDialogFactory : Function0<SpeedDialog> {
    override fun invoke() = SpeedDialog()
}
