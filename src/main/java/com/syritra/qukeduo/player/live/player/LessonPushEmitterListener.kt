/*
 * Receives lesson-push JSON and hands it to a LessonPushRunnable on the activity's UI thread.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.live.broadcast.live.listener.IEmitterListener

/**
 * 课程推送
 */
class LessonPushEmitterListener(val activity: SplitScreenPlayerActivity) : IEmitterListener {
    override fun call(json: String) {
        activity.runOnUiThread(LessonPushRunnable(this, json))
    }

}
