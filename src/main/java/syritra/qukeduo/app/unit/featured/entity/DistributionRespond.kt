/*
 * Carries a distribution picture with its width, height, link and a toDistribution flag, plus an
 * ActivityMap that may be null.
 */
package syritra.qukeduo.app.unit.featured.entity

data class DistributionRespond(val distributionPicture: String,
                               val width: Int,
                               val distributionToUrl: String,
                               val toDistribution: Boolean,
                               val height: Int,
                               val activityConfig: ActivityMap?)
