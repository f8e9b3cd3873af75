/*
 * Fetches a live token by id and reports lesson progress through PlayerRepo, passing token results
 * to the view. The view registers this presenter in init. unsubscribe calls disposeContainer.a and
 * then drops the view, and because the callbacks read the nullable view field, token results that
 * arrive later reach nothing. subscribe passes both stored observers to disposeContainer.b.
 */
package syritra.qukeduo.app.unit.player.playback

import app.learn.progress.ProgressObserver
import j.b.y.a_2
import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.unit.Empty
import syritra.qukeduo.app.unit.player.LiveRespond
import syritra.qukeduo.app.unit.player.PlayerRepo

/**
 * [PlaybackFragment]对应的[PlaybackContract.Presenter]实现，请求回放token，以播放回放视频，并上报学习进度
 */
class PlaybackPresenter constructor(view: PlaybackContract.View)
    : PlaybackContract.Presenter {

    private val disposeContainer = a_2()

    /**
     * The lambdas read this.view when they run, not the constructor argument, so results that come
     * after unsubscribe are dropped.
     */
    private val getLiveTokenObserver =
            MyObserver<LiveRespond>(
                    { chapter -> this.view?.getLiveTokenSucceed(chapter) },
                    { this.view?.getLiveTokenFailed(it.message) }
            )

    private val updateLearnProgressObserver = MyObserver<Empty>()

    private var view: PlaybackContract.View? = view

    /**
     * The presenter hands itself to the view as soon as it is built.
     */
    init {
        this.view?.setPresenter(this)
    }

    /**
     * The same observer is reused for every call, so each result goes to the same two view
     * callbacks.
     */
    override fun getLiveToken(liveId: String) {
        PlayerRepo.getLiveToken(liveId)
                .subscribe(getLiveTokenObserver)
    }

    override fun subscribe() {
        disposeContainer.run {
            b(getLiveTokenObserver)
            b(updateLearnProgressObserver)
        }
    }

    override fun unsubscribe() {
        disposeContainer.a()
        this.view = null
    }

    /**
     * Each call subscribes a new ProgressObserver built from its own lessonId, progress and
     * maxProgress.
     */
    override fun updateLearnProgress(lessonId: String, type: Int, progress: Int, maxProgress: Int) {
        PlayerRepo.updateLearnProgress(lessonId, type, progress, maxProgress)
                .subscribe(ProgressObserver(lessonId, progress, maxProgress))
    }
}
