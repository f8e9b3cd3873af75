/*
 * Carries one lesson's times, ids, title, status and duration as a Serializable value.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist

import java.io.Serializable

data class Data(
        val beginTime: String,
        val endTime: String,
        val liveId: String,
        val lessonId: String,
        val status: Int,
        val termId: String,
        val title: String,
        var duration: Int
) : Serializable {
    /**
     * This property is declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var voluntaryReplay: Int? = null
        private set
}
