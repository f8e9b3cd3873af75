/*
 * Holds one lesson's ids, term, title, begin and end times, duration, and integer status, type and
 * replay flags.
 */
package syritra.qukeduo.app.unit.myclass.home.respond

data class HomeClassVideoData(
    val lessonId: String,
    val beginTime: String,
    val duration: Int,
    val endTime: String,
    val liveId: String,
    val status: Int,
    val termId: String,
    val termTitle: String,
    val title: String,
    val type: Int,
	val voluntaryReplay: Int
)
