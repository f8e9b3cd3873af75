/*
 * Holder for a list of Lesson, empty by default, so many lessons can pass as one object.
 */
package com.syritra.qukeduo.safedownload.entity

class LessonWrapper {
    var lessons: List<Lesson> = emptyList()
}
