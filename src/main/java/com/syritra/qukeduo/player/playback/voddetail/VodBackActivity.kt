/*
 * Plays back a recorded lesson video, with portrait and landscape controllers, a content fragment
 * and a retryable failure screen. onCreate reads the term and live ids from the intent, wires the
 * player's source callbacks and its controllers, then starts fetchTermInfo. Once the term info
 * arrives, loadLiveInfo builds the playback controller and asks cacheManager for a source, which
 * comes back through the callback set in prepareVideo. The lifecycle methods update
 * activityVisible, and the callbacks read it to pause a source that is set while the activity is
 * stopped.
 */
package com.syritra.qukeduo.player.playback.voddetail

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.aliyun.player.source.VidAuth
import com.example.vodplayer.alivodplayer.VodControllerLandView
import com.example.vodplayer.alivodplayer.VodControllerView
import com.example.vodplayer.base.DataLoader
import com.syritra.qukeduo.basebusiness.autonextlesson.VideoSettingDialog
import com.syritra.qukeduo.basebusiness.module.EmptyView
import com.syritra.qukeduo.basebusiness.module.utils.LiveSnapshotLoader
import com.syritra.qukeduo.basebusiness.module.utils.VideoResourceLoader
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.picture.facade.PictureManager
import com.syritra.qukeduo.player.playback.R
import com.syritra.qukeduo.player.playback.playback.PlaybackRepository
import com.syritra.qukeduo.player.playback.playbackcontent.PlayerBackContentFragment
import com.syritra.qukeduo.player.playback.playbackcontent.TermInfoProvider
import com.syritra.qukeduo.player.playback.voddetail.view.QkdVodBackActionsView
import com.syritra.qukeduo.player.playback.voddetail.view.QkdVodBackController
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_vod_back.*

@Route(path = "/playback/pager/vodback")
class VodBackActivity : AppCompatActivity(), TermInfoProvider {

    private lateinit var vodPortController: VodControllerView
    private lateinit var vodLandController: VodControllerLandView
    private val TAG = "tagVodBackActivity"

    private lateinit var liveId: String
    private lateinit var termId: String
    private var emptyView: EmptyView? = null
    private var termInfo: TermInfoRespond? = null
    private var liveInfo: LiveRespond? = null
    private var vodBackController: QkdVodBackController? = null

    private val disposables = CompositeDisposable()
    private var vodSpeed = 1f
    // Created at field initialisation with this activity, and disposed in onDestroy together with
    // the player.
    private val cacheManager = VideoResourceLoader(this)
    // Starts true, is set true in onStart and false in onStop, and is read only through
    // isActivityHidden.
    private var activityVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        termId = intent.getStringExtra("termId")
        liveId = intent.getStringExtra("liveId")
        vodSpeed =
            if (intent == null) {
                1f
            } else {
                intent.getFloatExtra("vodSpeed", 1f)
            }

        setContentView(R.layout.activity_vod_back)
        prepareVideo()
        initControllers()
        fetchTermInfo()
    }

    override fun onStart() {
        super.onStart()
        activityVisible = true
        // Audio focus is taken back only if resumePlayback left the video playing, which reverses
        // the focus release that onStop made for background play.
        view_back_vod.resumePlayback()
        if (view_back_vod.isPlaying) {
            view_back_vod.setAudioFocuseEnable(true)
        }
    }

    override fun onStop() {
        super.onStop()
        activityVisible = false
        // With background play on, the video keeps going but gives up audio focus; otherwise
        // playback is paused.
        if (VideoSettingDialog.isBackPlayEnabled) {
            view_back_vod.setAudioFocuseEnable(false)
        } else {
            view_back_vod.pausePlayback()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing first stops any pending term or live request from calling back into a released
        // player.
        disposables.dispose()
        view_back_vod.release()
        cacheManager.dispose()
    }

    override fun onBackPressed() {
        // When exitFullscreen returns true, the back press is used up; otherwise the default back
        // handling runs.
        if (view_back_vod.exitFullscreen()) {
            return
        }
        super.onBackPressed()
    }

    private fun initControllers() {
        vodPortController = VodControllerView(this)
        vodLandController = VodControllerLandView(this)
        view_back_vod.apply {
            addListener(vodPortController)
            addListener(vodLandController)
            addListener(LiveSnapshotLoader().loadLive(liveId))
            setVideoContainerOfPort(view_back_port_container)
            setVideoContainerOfLand(view_back_land_container)
        }
    }

    private fun showEmptyView(msg: String?) {
        // A null or blank message hides the view, so fetchTermInfo passes "" on success to clear
        // an earlier failure screen.
        if (msg == null || msg.isBlank()) {
            emptyView?.visibility = View.GONE
            return
        }
        if (emptyView == null) {
            emptyView = EmptyView(this)
        }
        // The view is attached and set up only the first time it is shown; later calls just make
        // it visible again and bring it to the front. Its refresh button runs fetchTermInfo again.
        if (view_back_root.indexOfChild(emptyView!!) == -1) {
            view_back_root.addView(
                emptyView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            emptyView?.apply {
                setHintText("加载失败，请刷新重试")
                imageRes = R.drawable.icon_common_empty_data
                refreshTxt = "刷新"
                refreshClick = {
                    fetchTermInfo()
                }
                setBackgroundColor(Color.WHITE)
            }
        }
        emptyView?.visibility = View.VISIBLE
        emptyView?.bringToFront()
    }

    private fun setupController() {
        // The previous controller is removed before a new one is built, so a repeated live-info
        // load does not leave two controllers listening to the player.
        vodBackController?.run {
            view_back_vod.removeListener(this)
        }
        // Both values must already be set; loadLiveInfo calls this only after termInfo is stored
        // and liveInfo has come back non-null.
        val termInfo = termInfo!!
        val liveInfo = liveInfo!!

        vodBackController = QkdVodBackController(
            this, termInfo, liveInfo,
            getFromShare() == 0
        )
        vodBackController?.vodSpeed = vodSpeed

        val coverLoader = object : DataLoader<ImageView> {
            override fun loadDatas(view: ImageView) {
                PictureManager.getLoader()
                    .loadCentered(this@VodBackActivity, this@VodBackActivity.liveInfo?.video?.cover ?: "http", view)
            }
        }

        vodPortController.apply {
            setActions(QkdVodBackActionsView(this@VodBackActivity, termInfo, liveInfo))
            setCover(coverLoader)
            setTitle("${liveInfo.title ?: ""}")
        }
        vodLandController.run {
            setCover(coverLoader)
            setTitle("${liveInfo.title ?: ""}")
        }
        view_back_vod.addListener(vodBackController)
    }

    private fun prepareVideo() {
        view_back_vod.apply {

            cacheManager.listener = object : VideoResourceLoader.PlayerCallback {
                override fun onLocalPathReady(path: String) {
                    setUrlSource(path)
                    if (isActivityHidden()) {
                        pausePlayback()
                    }
                    // learnProgress is multiplied by 1000, so 90 becomes 90000L, and a null
                    // liveInfo or progress gives 0L; the second argument is always 10000L.
                    setBufferDurations((liveInfo?.learnProgress ?: 0) * 1000L, 10 * 1000L)
                    this@VodBackActivity.toast("即将播放缓存视频")
                }

                override fun onUrlReady(url: String, play: Boolean) {
                    // When play is false, the source is passed to setDataSource instead, and the
                    // hidden-activity pause check is skipped.
                    if (play) {
                        setUrlSource(url)
                        if (isActivityHidden()) {
                            pausePlayback()
                        }
                    } else {
                        setDataSource(url)
                    }
                    setBufferDurations((liveInfo?.learnProgress ?: 0) * 1000L, 10 * 1000L)
                }

                override fun onAuthReady(auth: VidAuth, play: Boolean) {
                    if (play) {
                        setVidAuthSource(auth)
                        if (isActivityHidden()) {
                            pausePlayback()
                        }
                    } else {
                        setDataSource(auth)
                    }
                    setBufferDurations((liveInfo?.learnProgress ?: 0) * 1000L, 10 * 1000L)
                }

                // Source errors are only toasted; unlike a term-info failure, they do not show the
                // empty view.
                override fun onError(msg: String) {
                    this@VodBackActivity.toast(msg)
                }
            }
        }
    }

    private fun fetchTermInfo() {
        val disposable = PlaybackRepository.fetchTermInfo(termId)
            .subscribe({
                showEmptyView("")
                it.data?.apply {
                    termInfo = this
                    // termInfo is assigned before the content fragment is added, so getTermInfo
                    // returns it from then on.
                    loadLiveInfo()

                    supportFragmentManager.beginTransaction()
                            .add(R.id.view_back_fragment_container, PlayerBackContentFragment())
                            .commitAllowingStateLoss()
                }
            }, {
                toast(it.message.toString())
                // A null error message falls back to a non-blank text, which makes sure the
                // failure screen appears.
                showEmptyView(it.message ?: "未知异常")
            })
        disposables.add(disposable)
    }

    private fun loadLiveInfo() {
        val disposable = PlaybackRepository.fetchLiveInfo(liveId, getFromShare())
            .subscribe({
                liveInfo = it.data
                // The controller is built only for non-null live info, but the resource load still
                // runs; with null liveInfo, hasPlayAuth gives false.
                if (liveInfo != null) setupController()
                cacheManager.loadLiveResource(liveId, liveInfo.hasPlayAuth())
            }, {
                toast(it.message.toString())
            })
        disposables.add(disposable)
    }

    override fun getTermId(): String {
        return intent?.getStringExtra("liveId") ?: ""
    }

    override fun getTermInfo(): TermInfoRespond? = termInfo

    // Returns false when the receiver is null or its playAuth is null.
    private fun LiveRespond?.hasPlayAuth(): Boolean {
        return this?.playAuth ?: false
    }

    /**
     * 判断activity可视状态
     */
    private fun isActivityHidden(): Boolean {
        Log.i(TAG, "activityVisible = $activityVisible")
        return !activityVisible
    }

    /**
     * 获取是否从分享进入的标记
     */
    private fun getFromShare(): Int {
        // Gives 0 when the intent or the extra is missing.
        return intent?.getIntExtra("fromShare", 0) ?: 0
    }
}
