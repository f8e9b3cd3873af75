/*
 * Holds an Args payload together with a command string that may be null.
 */
package syritra.qukeduo.app.unit.player

data class LessonPushRespond(val args: Args, val cmd: String?)
