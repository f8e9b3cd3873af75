/*
 * Hosts Flutter content in an activity launched against a pre-warmed engine looked up by cache ID.
 * It paints a white window background and a white splash, so no other colour shows while Flutter
 * draws its first frame. Callers get an intent builder from the companion. The nested subclass is
 * what lets the companion pass this activity's class to Flutter's builder.
 */
package com.syritra.qukeduo.biz.flutter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import io.flutter.embedding.android.DrawableSplashScreen
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.FlutterActivity.CachedEngineIntentBuilder
import io.flutter.embedding.android.SplashScreen
import unnamed.ThemeColors

class QkdFlutterActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugLogger.log("onCreate")
        val drawable = GradientDrawable()
        // Both gradient stops use the same colour, so the result is a solid fill.
        drawable.colors =
            intArrayOf(ThemeColors.getWhite(), ThemeColors.getWhite())
        window.setBackgroundDrawable(
            drawable
        )
    }

    companion object {

        /**
         * Creates a builder for an [Intent] used to launch a [QkdFlutterActivity] for the
         * given cached engine ID.
         */
        fun createIntentBuilder(cachedEngineId: String): CachedEngineIntentBuilder? {
            return IntentBuilder(QkdFlutterActivity::class.java, cachedEngineId)
        }
    }

    /**
     * Exists to reach the base builder's constructor, which Flutter does not expose publicly;
     * build adds nothing to the base intent.
     */
    internal class IntentBuilder(
        activityClass: Class<out FlutterActivity>,
        cachedEngineId: String
    ) : CachedEngineIntentBuilder(activityClass, cachedEngineId) {
        override fun build(context: Context): Intent {
            val intent = super.build(context)
            return intent
        }
    }


    override fun provideSplashScreen(): SplashScreen? {
        val drawable = GradientDrawable()
        drawable.colors =
            intArrayOf(ThemeColors.getWhite(), ThemeColors.getWhite())
        return DrawableSplashScreen(drawable)
    }
}
