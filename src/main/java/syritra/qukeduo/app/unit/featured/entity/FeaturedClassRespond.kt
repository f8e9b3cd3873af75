/*
 * Pairs a non-null list of banners with a non-null list of categories.
 */
package syritra.qukeduo.app.unit.featured.entity

data class FeaturedClassRespond(
        val banner: List<Banner>,
        val categoryList: List<Category>
)
