/*
 * Cached reminder state for one version, which decides whether the update prompt appears again.
 */
package com.syritra.qukeduo.update.manager

import com.syritra.qukeduo.core.base.BaseEntity
import com.syritra.qukeduo.update.data.UpdateRespond
import org.joda.time.DateTime
import java.io.Serializable
import java.util.Date

data class SpUpdate(
        var updateRespond: UpdateRespond,
        var isNeverRemind: Boolean,
        var lastTime: Date
) : BaseEntity, Serializable {


    /**
     * A forced update is always shown; a recommended one is shown only if not muted and if a new
     * day has started since lastTime.
     */
    fun isShowUpdate(): Boolean {
        with(DateTime.now()) {
            val dateTime = DateTime(lastTime)

            // Inside with, year, monthOfYear and dayOfMonth are today's; true if any stored part
            // is smaller, e.g. stored day 10 against today 11.
            val isChange = dateTime.year < year
                    || dateTime.monthOfYear < monthOfYear
                    || dateTime.dayOfMonth < dayOfMonth

            return updateRespond.forceUpdate
                    || ((updateRespond.recommendUpdate && !isNeverRemind) && isChange)
        }
    }
}
