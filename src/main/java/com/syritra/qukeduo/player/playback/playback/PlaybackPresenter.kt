/*
 * Drives a playback view with live-session data: requestLiveInfo subscribes liveObserver to the
 * repository stream, which shows the response or, on error, its message as term info. subscribe()
 * collects both observers in one composite so unsubscribe() can dispose them together and detach
 * the view.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.network.client.MyObserver
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import io.reactivex.disposables.CompositeDisposable

class PlaybackPresenter(
    private var view: PlaybackContract.View?
) : PlaybackContract.Presenter {

    private val disposables = CompositeDisposable()

    private val liveObserver = MyObserver<LiveRespond>({
        view?.showLiveInfo(it)
    }, { it: ErrorEntity ->
        view?.showTermInfo(it.message)
    })

    private val resultObserver = MyObserver<UtilsNamespace>()

    // Registered last, once all observers exist.
    init {
        view?.setPresenter(this)
    }

    override fun subscribe() {
        disposables.add(liveObserver)
        disposables.add(resultObserver)
    }

    override fun unsubscribe() {
        disposables.clear()
        // Later observer callbacks then reach no view, because each one goes through a safe call.
        view = null
    }

    override fun requestLiveInfo(liveId: String, type: Int) {
        PlaybackRepository.fetchLiveInfo(liveId, type).subscribe(liveObserver)
    }
}
