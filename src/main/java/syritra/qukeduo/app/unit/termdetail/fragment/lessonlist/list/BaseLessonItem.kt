/*
 * Gives every lesson-directory list item a common base view typed to Lessons; bindData here does
 * nothing, so subclasses supply the binding.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.list

import android.content.Context
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.Lessons

/**
 * 课程目录列表项
 */
open class BaseLessonItem(ctx: Context) : BaseItemView<Lessons>(ctx) {

    override fun bindData(data: Lessons) {
    }
}
