/*
 * Holds one activity's id, size, link and pictures; only the float picture's width and height may
 * be null.
 */
package syritra.qukeduo.app.unit.featured.entity

data class ActivityMap(val activityId: Int,
                       val activityWidth: Int,
                       val activityHeight: Int,
                       val activityToUrl: String,
                       val activityPicture: String,
                       val activityFloatPicture: String,
                       val activityFloatWidth: Int?,
                       val activityFloatHeight: Int?)
