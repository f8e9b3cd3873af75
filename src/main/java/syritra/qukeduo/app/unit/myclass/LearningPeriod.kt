/*
 * Pairs a begin and end time as plain strings, with no check on format or order.
 */
package syritra.qukeduo.app.unit.myclass

data class LearningPeriod (
    val beginTime: String,
    val endTime: String
)
