/*
 * Wraps a list of schedule entries in a read-only property.
 */
package syritra.qukeduo.app.unit.myclass.home.respond

class HomeClassScheduleRespond(list: List<HomeClassSchedule>) {
    val list = list
}
