package syritra.qukeduo.app.unit.player.playback

import android.content.Intent
import kotlin.jvm.functions.Function0

/**
 * 创建[Intent]的工厂
 */
object ResultIntentFactory : Function0<Intent> {
    /**
     * Each call returns a new Intent with no action or extras.
     */
    override fun invoke() = Intent()
}
