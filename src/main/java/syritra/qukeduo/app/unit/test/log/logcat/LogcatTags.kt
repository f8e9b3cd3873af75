/*
 * Tag string constants, which LogcatFilters uses as its lookup keys.
 */
package syritra.qukeduo.app.unit.test.log.logcat

object LogcatTags {

    const val ali_vod_player = "ali_vod_player"
}
