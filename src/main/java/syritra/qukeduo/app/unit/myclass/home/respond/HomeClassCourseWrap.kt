/*
 * Data class wrapping course records; equality compares the contained lists element by element.
 */
package syritra.qukeduo.app.unit.myclass.home.respond

data class HomeClassCourseWrap(val list: List<HomeClassCourseRespond>)
