/*
 * Holds a begin and end time as unparsed strings; Serializable.
 */
package syritra.qukeduo.app.unit.termdetail

import java.io.Serializable

data class LearningPeriod(
    val beginTime: String,
    val endTime: String
) : Serializable
