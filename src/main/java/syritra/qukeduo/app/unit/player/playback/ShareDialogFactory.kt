/*
 * Creates a new ShareDialog on every call, so no dialog instance is reused between calls.
 */
package syritra.qukeduo.app.unit.player.playback

import kotlin.jvm.functions.Function0
import syritra.qukeduo.app.view.dialog.share.ShareDialog

/**
 * 创建[ShareDialog]的工厂
 */
object ShareDialogFactory : Function0<ShareDialog> {
    override fun invoke() = ShareDialog()
}
