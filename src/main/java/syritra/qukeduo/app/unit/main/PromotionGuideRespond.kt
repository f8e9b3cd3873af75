/*
 * Payload of the promotion guide endpoint; showGuide is non-null, while the image fields may be
 * absent.
 */
package syritra.qukeduo.app.unit.main

import com.syritra.qukeduo.core.base.BaseEntity
import androidx.annotation.Keep

@Keep
data class PromotionGuideRespond(
        val imageUrl: String?,
        val showGuide: Boolean,
        val jumpUrl: String?,
        val imageWith:Int?,
        val imageHeight:Int?
) : BaseEntity
