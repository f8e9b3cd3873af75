/*
 * Turns PlayerRepo's lesson link, live token, live ad and progress requests into calls on the
 * attached view. Each request subscribes a MyObserver field whose success and failure lambdas
 * reach the view through a nullable reference. Because unsubscribe nulls that reference, results
 * that arrive after it reach nothing. subscribe registers the four observer fields with
 * disposeContainer, and unsubscribe calls a() on it before dropping the view.
 */
package syritra.qukeduo.app.unit.player

import j.b.y.a_2
import app.learn.progress.ProgressObserver
import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.unit.Empty

class PlayerPresenter(private var view: PlayerContract.View?) : PlayerContract.Presenter {
    private val disposeContainer = a_2()

    private val getLiveTokenObserver =
        MyObserver<LiveRespond>({
            view?.getLiveTokenSucceed(it)
        }, {
            view?.getLiveTokenFailed(it.message)
        })

    /**
     * Only success is forwarded. The failure lambda is empty, so a failed ad request never calls
     * the view.
     */
    private val getLiveADObserver =
        MyObserver<ADTermRespond>({
            view?.getLiveADSucceed(it)
        }, {})


    private val getLessonLinkObserver =
        MyObserver<VideoRespond>({
            view?.getLessonLinkSucceed(it)
        }, {
            view?.getLessonLinkFailed(it.message)
        })

    private val updateLearnProgressObserver = MyObserver<Empty>()

    init {
        // Registers itself with the view during construction, so the view has its presenter before
        // any request is made.
        view?.setPresenter(this)

    }

    override fun getLessonLink(lessonId: String, termId: String) {
        PlayerRepo.getLessonLink(lessonId, termId).subscribe(getLessonLinkObserver)
    }

    override fun getLiveToken(liveId: String) {
        PlayerRepo.getLiveToken(liveId).subscribe(getLiveTokenObserver)
    }

    /**
     * 获取直播广告
     */
    override fun getLiveAD(liveId: String) {
        PlayerRepo.getLiveAD(liveId).subscribe(getLiveADObserver)
    }

    override fun subscribe() {
        disposeContainer.b(getLiveTokenObserver)
        disposeContainer.b(getLessonLinkObserver)
        disposeContainer.b(updateLearnProgressObserver)
        disposeContainer.b(getLiveADObserver)
    }

    override fun unsubscribe() {
        disposeContainer.a()
        // Every observer lambda uses view?., so callbacks that arrive after this line do nothing.
        view = null
    }

    override fun updateLearnProgress(lessonId: String, type: Int, learnProgress: Int, maxLearnProgress: Int) {
        // Each progress update gets its own ProgressObserver built from the lesson id and progress
        // values. That observer is not one of the fields added to disposeContainer in subscribe.
        PlayerRepo.updateLearnProgress(lessonId, type, learnProgress, maxLearnProgress)
                .subscribe(ProgressObserver(lessonId, learnProgress, maxLearnProgress))

    }
}
