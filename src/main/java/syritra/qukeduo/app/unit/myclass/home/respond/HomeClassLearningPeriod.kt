/*
 * Begin and end times of a learning period, kept as unparsed strings.
 */
package syritra.qukeduo.app.unit.myclass.home.respond

data class HomeClassLearningPeriod(val beginTime: String, val endTime: String)
