/*
 * Offers a second Flutter host activity bound to a cached engine by ID, with no window or splash
 * customisation of its own; launching goes through the companion's intent builder.
 */
package com.syritra.qukeduo.biz.flutter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.FlutterActivity.CachedEngineIntentBuilder

class QkdTransparentFlutterActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object{

        /**
         * Creates a builder for an [Intent] used to launch a [FlutterActivity] for the
         * given cached engine ID.
         */
        fun createIntentBuilder(cachedEngineId: String): CachedEngineIntentBuilder? {
            return IntentBuilder(QkdTransparentFlutterActivity::class.java, cachedEngineId)
        }
    }

    /**
     * Subclassed so this activity's class can be handed to Flutter's cached-engine builder; build
     * returns the base intent unchanged.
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
}
