/*
 * Pairs a begin time with an end time, both held as plain strings.
 */
package syritra.qukeduo.app.unit.myorder

data class LearningPeriod(
        val beginTime: String,
        val endTime: String
)
