/*
 * A schedule entry pairing an integer status with a day string; as a plain class, it compares by
 * reference.
 */
package syritra.qukeduo.app.unit.myclass.home.respond

class HomeClassSchedule(status: Int, day: String) {
    val status = status
    val day = day
}
