package syritra.qukeduo.app.unit.featured.entity

/**
 * Both times are plain strings; no format or ordering is enforced.
 */
data class LearningPeriod(
    val beginTime: String,//开始上课 时间
    val endTime: String//结束上课时间
)
