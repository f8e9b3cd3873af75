package syritra.qukeduo.app.unit.player

/**
 * Only cover and url are required. The other fields default to null when absent.
 */
data class Video(
        val cover: String,
        val duration: Int? = null, //时长
        val height: Int? = null, //高
        val url: String, //视频连接
        val width: Int? = null, //宽
        val size: Long? = null // 尺寸
)
