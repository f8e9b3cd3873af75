/*
 * Each call creates a new, empty Intent.
 */
package syritra.qukeduo.app.unit.player

import android.content.Intent

object ResultIntentFactory : () -> Intent {
    override fun invoke(): Intent = Intent()
}
