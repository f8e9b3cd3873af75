/*
 * Base for lesson list rows. bindData casts each item to Lessons and hands it to bindLesson, which
 * subclasses override to fill in their views.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.list

import android.content.Context
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.bean.Lessons

open class BaseLessonItem(ctx: Context) : BaseItemView<Any?>(ctx) {
    override fun bindData(data: Any?) {
        bindLesson(data as Lessons)
    }

    open fun bindLesson(data: Lessons) {

    }
}
