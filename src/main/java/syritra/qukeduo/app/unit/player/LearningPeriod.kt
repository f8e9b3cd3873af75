/*
 * Immutable value pairing a begin time and an end time, both kept as strings.
 */
package syritra.qukeduo.app.unit.player

data class LearningPeriod(val beginTime: String, val endTime: String)
