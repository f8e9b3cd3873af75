/*
 * A no-argument function object that builds a new LessonInfoFragment on every call, so instances
 * are never shared.
 */
package syritra.qukeduo.app.unit.player.playback

import kotlin.jvm.functions.Function0
import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoFragment

/**
 * 创建[LessonInfoFragment]的工厂
 */
object LessonInfoFragmentFactory : Function0<LessonInfoFragment> {
    override fun invoke() = LessonInfoFragment()
}
