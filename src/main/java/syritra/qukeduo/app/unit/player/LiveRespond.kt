/*
 * Describes one live session; only learnProgress and maxLearnProgress are var, so every other
 * property stays fixed after construction.
 */
package syritra.qukeduo.app.unit.player

/**
 * courseWare, playAuth, termTitle and remindTime have defaults, so callers may omit them; playAuth
 * defaults to false.
 */
data class LiveRespond(
    val type : Int,
    val courseWare: CourseWare? = null,
    val beginTime: String,
    val duration: Int,
    val endTime: String,
    val htToken: String,
    var learnProgress: Int,
    val liveId: String,
    val status : Int,
    val termId: String,
    val title: String,
    val video: Video,
    val shareTitle: String?,
    val shareUrl: String?,
    var maxLearnProgress: Int,
    val playAuth: Boolean = false,
    val termTitle: String? = null,
    val remindTime: String? = null

)
