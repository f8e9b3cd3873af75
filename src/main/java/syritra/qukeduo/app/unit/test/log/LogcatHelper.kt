/*
 * Controls on-disk log capture. A stored global switch enables logging, and per-tag filters loaded
 * from storage narrow it to specific tags. init registers a disk log adapter once, and only when
 * tracking and the switch are both on. The directory helpers build paths under the external cache
 * when storage is mounted and under the internal cache otherwise. The disk strategy calls
 * isLogEnableOfTag for every message.
 */
package syritra.qukeduo.app.unit.test.log

import android.content.Context
import android.os.Environment
import app.base.common.util.TrackedEvent
import java.io.File
import syritra.qukeduo.app.unit.test.log.logcat.Logcat
import syritra.qukeduo.app.unit.test.log.logcat.LogcatDiskAdapter
import syritra.qukeduo.app.unit.test.log.logcat.LogcatFilters
import app.cache.CacheManager

object LogcatHelper {

    const val keyOfLogcatSwitch = "qkd_logcat_switch"
    /**
     * This is set only after the adapter is added. If tracking or the switch is off when init
     * runs, it stays false, so a later init can still register the adapter.
     */
    var hasInit = false

    fun getLogcatDir(context: Context): String {
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // externalCacheDir is force-unwrapped here, and only the parent cache directory is
            // created. The qkd_logcat folder itself is made by the write handler before its first
            // write.
            val folderPath = context.externalCacheDir!!.absolutePath + File.separator + "qkd_logcat"
            val file = File(folderPath)
            if (!file.exists()) {
                file.parentFile!!.mkdirs()
            }
            file.absolutePath
        } else {
            val folderPath = context.cacheDir.absolutePath + File.separator + "qkd_logcat"
            val file = File(folderPath)
            if (!file.exists()) {
                file.parentFile!!.mkdirs()
            }
            file.absolutePath
        }
    }

    fun getLogcatZipDir(context: Context): String {
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // This uses the same layout as getLogcatDir but for a sibling qkd_logcat_zip folder,
            // and again only the parent directory is created.
            val path = context.externalCacheDir!!.absolutePath + File.separator + "qkd_logcat_zip"
            val file = File(path)
            if (!file.exists()) {
                file.parentFile!!.mkdirs()
            }
            file.absolutePath
        } else {
            val folderPath = context.cacheDir.absolutePath + File.separator + "qkd_logcat_zip"
            val file = File(folderPath)
            if (!file.exists()) {
                file.parentFile!!.mkdirs()
            }
            file.absolutePath
        }

    }

    fun init() {
        if (hasInit) {
            return
        }

        if (TrackedEvent.isEnabled() && isLogEnable()) {
            Logcat.addLogAdapter(LogcatDiskAdapter())
            hasInit = true
        }
    }

    fun isLogEnable(): Boolean {
        // The default is false, so nothing is logged until setLogEnable(true) has been stored.
        return CacheManager.instance.getBoolean2(keyOfLogcatSwitch, false)
    }

    fun isLogEnableOfTag(tag: String?): Boolean {
        if (tag == null || tag.isBlank()) {
            return false
        }

        if (!isLogEnable()) {
            return false
        }

        // A tag with no matching filter yields false, so unknown tags are never written even when
        // the global switch is on.
        return getFilters()[tag]?.localPrinteEnable ?: false
    }

    fun setLogEnable(enable: Boolean) {
        CacheManager.instance.putBoolean2(keyOfLogcatSwitch, enable)
    }

    /**
     * This map is filled once and never rebuilt, so a filter changed in storage directly is not
     * picked up after the first call.
     */
    private var filtersCache: MutableMap<String, LogcatFilters>? = null

    // Built once, keyed by tag, with each filter's switch reloaded from storage
    @Synchronized
    fun getFilters(): Map<String, LogcatFilters> {
        if (filtersCache == null) {
            filtersCache = LinkedHashMap()
            // Enum constants are singletons, so the map holds the live instances. A later change
            // to localPrinteEnable on a constant is seen here without rebuilding the map.
            LogcatFilters.values().forEach {
                it.reset()
                filtersCache?.put(it.tag, it)
            }
        }

        return filtersCache!!
    }
}
