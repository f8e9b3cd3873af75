/*
 * Defines one enum constant per filterable tag, each with a description and a local-print switch.
 * The setter writes the switch through to storage under the tag plus "_lpe", and reset reloads it.
 */
package syritra.qukeduo.app.unit.test.log.logcat

import app.cache.CacheManager

enum class LogcatFilters(val desc: String, val tag: String) {

    ali_vod_player("播放器日志", LogcatTags.ali_vod_player);

    var localPrinteEnable: Boolean = false
        set(value) {
            field = value
            CacheManager.instance.putBoolean2(tag + "_lpe", value)
        }

    init {
        reset()
    }

    fun reset() {
        localPrinteEnable = CacheManager.instance.getBoolean2(tag + "_lpe", false)
    }
}
