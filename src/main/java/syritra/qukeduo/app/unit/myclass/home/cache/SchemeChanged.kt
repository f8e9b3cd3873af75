/*
 * Callback that reports a status change for a calendar date.
 */
package syritra.qukeduo.app.unit.myclass.home.cache

import syritra.qukeduo.app.unit.myclass.calendar.Calendar

interface SchemeChanged {
    fun onSchemeChanged(calendar: Calendar,status: Boolean)
}
