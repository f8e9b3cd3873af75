/*
 * Read-only record of one class entry: its video data, learn progress against a maximum, an
 * optional learn time, an opened flag and a type string.
 */
package syritra.qukeduo.app.unit.myclass.home.respond

class HomeClassClassRespond(data: HomeClassVideoData, learnProgress: Int, learnTime: String?, maxLearnProgress: Int, opened: Boolean, type: String) {
    val data = data
    val learnProgress = learnProgress
    /**
     * The only nullable field here, so readers must handle a missing learn time.
     */
    val learnTime = learnTime
    val maxLearnProgress = maxLearnProgress
    val opened = opened
    val type = type
}
