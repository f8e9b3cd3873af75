/*
 * Holds one lesson's data, learn time, access flags and progress as a Serializable record;
 * itemType defaults to NormalItem's index.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist

import java.io.Serializable

import syritra.qukeduo.app.unit.termdetail.TermInfoRespond

data class Lessons(
    var itemType: Int = ItemType.NormalItem.index,
    val data: Data,
    val learnTime: String,
    val opened: Boolean,
    val needBuy: Boolean? = false,
    val type: String,
    var learnProgress: Int,
    var maxLearnProgress: Int,
    var number: String?
) : Serializable {

    /**
     * Declared in the body rather than the constructor, so equals, hashCode and copy ignore this
     * and termInfo.
     */
    var isPrevious: Boolean = false

    var termInfo : TermInfoRespond? = null
}
