package syritra.qukeduo.app.unit.featured.entity

/**
 * Description:分享
 */
data class DistributionShareEntity(
    val platform: List<String>?,
    val type: String?,
    val shareImage: String?,
    val shareTitle: String?,
    val description: String?,
    val cover: String?,
    val shareUrl: String?
)
