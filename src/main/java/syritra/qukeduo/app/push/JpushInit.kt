/*
 * Sets up the push SDK and registers two callbacks: one uploads a new registration id and caches
 * it once the upload succeeds; the other reads a url from an opened notification's extras, stores
 * it in LinkStore and starts MainActivity.
 */
package syritra.qukeduo.app.push

import android.content.Context
import android.content.Intent
import com.syritra.qkd.push.PushManager
import com.syritra.qkd.push.payload.PushInfo
import com.syritra.qukeduo.link.live.LinkStore
import com.syritra.qukeduo.storage.CacheManager
import syritra.qukeduo.app.a.JsonHelper
import syritra.qukeduo.app.unit.main.MainActivity

fun initPushSdk(context: Context) {
    PushManager.init(context.applicationContext, false)
    // Cache key for the last id the server accepted, so the same id is not uploaded twice.
    val key = "jpush_token"
    PushManager.addRegisterCallback { _, registrationId ->
        if (!registrationId.isNullOrEmpty() &&
            CacheManager.getString(key, "") != registrationId) {
            JPushRepo.uploadPushToken(registrationId).subscribe({
                CacheManager.putString(key, registrationId)
            }, {
                // the id stays uncached, so the upload is tried again next time
            })
        }
    }
    PushManager.addNotificationOpenCallback { activity, pushInfo: PushInfo ->
        val extras = pushInfo.extras
        if (extras.isNullOrBlank()) {
            return@addNotificationOpenCallback
        }
        try {
            // The extras are parsed as JSON into PushRespond, and a null url is stored as an empty
            // string.
            val url = JsonHelper.fromJson(extras, PushRespond::class.java).url
            LinkStore.storedLink = url ?: ""
            activity.startActivity(
                Intent(activity, MainActivity::class.java)
            )
        } catch (e: Exception) {
            // a malformed push payload is ignored
        }
    }
}
