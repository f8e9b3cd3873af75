/*
 * Int view-type constants for the home class list, with -1 as the "no type" value; the fragment
 * places typeGoSignUp or typeNeedLogin as the only item in the list.
 */
package syritra.qukeduo.app.unit.myclass.home

object HomeClassItemType {
    const val typeNo = -1

    const val typeClass = 0
    const val typeClassTitle = 1

    const val typeCourse = 2
    const val typeCourseTitle = 3

    const val typeNoClass = 4

    const val typeGoSignUp = 5

    const val typeNeedLogin = 6
}
