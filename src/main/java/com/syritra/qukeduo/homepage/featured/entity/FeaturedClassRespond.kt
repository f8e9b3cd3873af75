/*
 * Bundles banners, categories and an optional live-preview entry for the featured page.
 */
package com.syritra.qukeduo.homepage.featured.entity

import com.syritra.qukeduo.core.base.BaseEntity

data class FeaturedClassRespond(
    val banner: List<Banner>,
    val categoryList: List<Category>,
    val qkShuo: ListActivityEntity?
) : BaseEntity
