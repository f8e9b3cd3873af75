/*
 * Holds one lesson's video data (course, lesson, video, duration, progress, sharing and playback
 * flag) as a data class, so equality and copy() cover every property.
 */
package syritra.qukeduo.app.unit.player

/**
 * Only shareTitle and shareUrl have no defaults, so every constructor call must pass them, even as
 * null. The two progress fields are var and can change after construction.
 */
data class VideoRespond(val courseId: String? = null,
                        val courseWare: CourseWare? = null,
                        val duration: Int? = null,
                        var learnProgress: Int? = null,
                        var maxLearnProgress: Int? = null,
                        val lessonId: String? = null,
                        val title: String? = null,
                        val video: Video? = null,
                        val shareTitle: String?,
                        val shareUrl: String?,
                        val playAuth: Boolean = false,
                        val cover: String? = "")
