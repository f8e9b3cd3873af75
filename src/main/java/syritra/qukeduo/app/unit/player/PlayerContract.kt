/*
 * Pairs a player view with its presenter. The presenter fetches a live token, live ads and a
 * lesson video link, and it posts learning progress. The view gets success or failure callbacks,
 * except the ad request, which has only a success callback, and the progress update, which has
 * none.
 */
package syritra.qukeduo.app.unit.player

import app.base.Lifecycle2
import app.base.PresenterView

interface PlayerContract {

    interface View : PresenterView<Presenter> {

        fun getLiveTokenSucceed(result: LiveRespond)
        fun getLiveTokenFailed(error: String)

        fun getLiveADSucceed(result: ADTermRespond)

        fun getLessonLinkSucceed(result: VideoRespond)
        fun getLessonLinkFailed(error: String)
    }

    interface Presenter : Lifecycle2 {

        fun getLiveToken(liveLessonId: String)
        fun getLiveAD(liveId: String)

        fun getLessonLink(lessonId: String, watermark: String)

        fun updateLearnProgress(termId: String, lessonId: Int, currentProgress: Int, totalProgress: Int)
    }
}
