/*
 * Carries a lesson id and a progress value when posted via send().
 */
package com.syritra.qukeduo.network.base

class LessonEvent(var lessonId: String, private var index: Int, var progress: Int) : EventSubscriber()
