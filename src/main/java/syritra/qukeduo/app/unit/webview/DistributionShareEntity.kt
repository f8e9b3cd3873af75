/*
 * Holds optional share settings for a page: target platforms, type, image, title, description,
 * cover and link.
 */
package syritra.qukeduo.app.unit.webview

import com.syritra.qukeduo.core.base.BaseEntity

data class DistributionShareEntity(
    val platform: List<String>?,
    val type: String?,
    val shareImage: String?,
    val shareTitle: String?,
    val description: String?,
    val cover: String?,
    val shareUrl: String?
): BaseEntity
