package syritra.qukeduo.app.util

import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.Utils

/**
 * Whether the app may post notifications, and the system page where the user turns them on.
 */
object NotificationUtils {

    fun isEnabled(): Boolean = NotificationManagerCompat.from(Utils.getApp()).areNotificationsEnabled()

    fun openSettings() {
        val app = Utils.getApp()
        app.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, app.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
