/*
 * Connects LiveRepository requests to the PlayerContract view. Each load method subscribes one
 * long-lived MyObserver to a repository stream, and that observer forwards the data or the error
 * message to the matching view callback. subscribe() registers the observers in a
 * CompositeDisposable so that unsubscribe() can dispose of them.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.live.broadcast.live.bean.LiveRespond
import com.syritra.qukeduo.live.broadcast.live.bean.VideoRespond
import com.syritra.qukeduo.network.client.MyObserver
import com.syritra.qukeduo.player.live.api.LiveRepository
import com.syritra.qukeduo.player.live.bean.AdInfoRespond
import io.reactivex.disposables.CompositeDisposable

class LivePlayerPresenter(private var view: PlayerContract.View?) : PlayerContract.Presenter {
    private val disposables = CompositeDisposable()
    private val liveObserver = MyObserver<LiveRespond>(dataHandler = { view?.getLiveTokenSucceed(it) }, errorHandler = { view?.getLiveTokenFailed(it.message) })

    private val adObserver = MyObserver<AdInfoRespond>(dataHandler = {
        view?.getAdInfoSucceed(it)
    }, errorHandler = {

    })

    private val videoObserver = MyObserver<VideoRespond>(dataHandler = { view?.getVideoInfoSucceed(it) }, errorHandler = {
        view?.getVideoInfoFailed(it.message)
    })
    private val emptyObserver = MyObserver<UtilsNamespace>()

    override fun subscribe() {
        disposables.add(liveObserver)
        disposables.add(videoObserver)
        disposables.add(emptyObserver)
        disposables.add(adObserver)
    }

    override fun unsubscribe() {
        // Disposes every registered observer; setting view to null turns any late handler call
        // into a no-op through the safe calls.
        disposables.clear()
        view = null
    }

    /**
     * This block runs after the observer properties above are initialized, so the view receives a
     * fully built presenter.
     */
    init {
        this.view?.setPresenter(this)
    }

    override fun loadLiveRoom(liveId: String) {
        LiveRepository.fetchLiveInfo(liveId).subscribe(liveObserver)
    }

    override fun switchLiveRoom(lessonId: String, termId: String) {
        LiveRepository.fetchVideoInfo(lessonId, termId).subscribe(videoObserver)
    }

    override fun requestPlayback(liveId: String) {
        LiveRepository.fetchAdInfo(liveId).subscribe(adObserver)
    }

}
