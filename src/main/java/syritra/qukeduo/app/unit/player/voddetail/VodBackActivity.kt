/*
 * Shows a recorded lesson for one term and live session, with a video player in portrait and
 * landscape layouts and a lesson info fragment beneath it. Loading happens in a chain: term info
 * comes first, then the live record, then the video source from VideoSourceLoader, whose callback
 * feeds the player. termInfo and liveRespond are set along this chain, and later steps such as
 * building controllers read both back with non-null assertions. The activityVisible flag set in
 * the lifecycle methods decides whether a freshly set source is paused.
 */
package syritra.qukeduo.app.unit.player.voddetail

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.aliyun.player.source.VidAuth
import com.example.vodplayer.alivodplayer.AliSurfaceVodView
import com.example.vodplayer.alivodplayer.VodControllerLandView
import com.example.vodplayer.alivodplayer.VodControllerView
import app.cache.CacheManager
import app.download.ppt.PptDownloader
import core.app.base.ui.getPdfFileIntent
import core.app.base.ui.showToast
import core.app.base.util.AppStatus
import app.learn.progress.VideoSourceLoader
import i.h.a.c
import j.b.a0.f_2
import j.b.y.a_2
import syritra.qukeduo.app.R
import syritra.qukeduo.app.client.entity.response.Optional
import syritra.qukeduo.app.unit.player.CourseWare
import syritra.qukeduo.app.unit.player.LiveRespond
import syritra.qukeduo.app.unit.player.PlayerRepo
import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoFragment
import syritra.qukeduo.app.unit.player.voddetail.dialog.QkdBackPlayDialog
import syritra.qukeduo.app.unit.player.voddetail.view.QkdVodBackActionsView
import syritra.qukeduo.app.unit.player.voddetail.view.QkdVodBackController
import syritra.qukeduo.app.unit.termdetail.TermDetailRepo
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond
import syritra.qukeduo.app.view.EmptyView
import syritra.qukeduo.app.view.PPTDownLoadView
import syritra.qukeduo.app.view.VideoDownLoadView

class VodBackActivity : AppCompatActivity() {
    private val tagVodBackActivity = "tagVodBackActivity"

    /**
     * Read from the launching intent in onCreate with a non-null assertion, so starting the
     * activity without "termId" or "liveId" extras throws.
     */
    private lateinit var termId: String
    private lateinit var liveId: String

    private var termInfo: TermInfoRespond? = null

    private var liveRespond: LiveRespond? = null

    private val disposables = a_2()
    private var errorView: EmptyView? = null

    lateinit var lessonInfoFragment: LessonInfoFragment

    private val vodResourceGetter = VideoSourceLoader(this)

    private var qkdController: QkdVodBackController? = null
    private lateinit var vodPortController: VodControllerView
    private lateinit var vodLandController: VodControllerLandView

    /**
     * Set true in onStart and false in onStop; needPauseAfterSourceRequested reads it when a
     * source arrives.
     */
    var activityVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        termId = intent.getStringExtra("termId")!!
        liveId = intent.getStringExtra("liveId")!!
        setContentView(2131492901)

        // The player view and the loader callback are set up before loadTermInfo starts the chain,
        // so a source that comes back always finds a listener and a player.
        initVodView()
        setResultListener()
        lessonInfoFragment = LessonInfoFragment()
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.view_back_frame_layout, lessonInfoFragment).commitAllowingStateLoss()

        loadTermInfo()
    }

    /**
     * Both controllers listen to the same player view, which switches between the portrait and
     * landscape containers given here.
     */
    private fun initVodView() {
        vodPortController = VodControllerView(this)
        vodLandController = VodControllerLandView(this)
        val viewBackVod: AliSurfaceVodView = findViewById(R.id.view_back_vod)
        viewBackVod.addListener(vodPortController)
        viewBackVod.addListener(vodLandController)
        viewBackVod.setVideoContainerOfPort(findViewById(R.id.view_back_port_container))
        viewBackVod.setVideoContainerOfLand(findViewById(R.id.view_back_land_container))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Subscriptions from loadTermInfo and loadLessonInfo were passed to disposables, and this
        // call is made on it before the player is stopped and released.
        disposables.a()

        findViewById<AliSurfaceVodView>(R.id.view_back_vod).stopAndRelease()
        vodResourceGetter.dispose()
    }

    override fun onStart() {
        super.onStart()

        activityVisible = true

        // Playback resumes on every start, but audio focus is taken back only when the player
        // reports it is playing.
        findViewById<AliSurfaceVodView>(R.id.view_back_vod).resumePlayback()

        if (findViewById<AliSurfaceVodView>(R.id.view_back_vod).isPlaying()) {
            findViewById<AliSurfaceVodView>(R.id.view_back_vod).setAudioFocuseEnable(true)
        }
    }

    override fun onStop() {
        super.onStop()

        activityVisible = false

        // When background play is allowed and the whole app is in the background, the cached
        // "key_live_pause_in_background" flag (default true) chooses between pausing and keeping
        // playback with audio focus turned off. In every other case, including a switch to another
        // activity of this app, the player is paused.
        if (QkdBackPlayDialog.isBackPlayEnable() && AppStatus.instance.isInBackground()) {
            val background =
                CacheManager.instance.getBoolean2("key_live_pause_in_background", true)
            if (background) {
                findViewById<AliSurfaceVodView>(R.id.view_back_vod).pauseForBackground()
            } else {
                findViewById<AliSurfaceVodView>(R.id.view_back_vod).setAudioFocuseEnable(false)
            }
        } else {
            findViewById<AliSurfaceVodView>(R.id.view_back_vod).pauseForBackground()
        }
    }

    private fun loadTermInfo() {
        // On success the error view is hidden first. A response with null data then ends the
        // handler, so loadLessonInfo never runs and the screen stays on the fragment's earlier
        // state. On failure a toast is shown together with the error view, whose refresh button
        // calls this method again.
        val b = TermDetailRepo.getTermInfo(
            termId
        ).subscribe(f_2<Optional<TermInfoRespond>> { it ->
            showErrorView("")

            val termInfo = it.data ?: return@f_2
            this.termInfo = termInfo

            lessonInfoFragment.bindData(termInfo)
            lessonInfoFragment.setTermInfo(termInfo)
            lessonInfoFragment.getLayout().bindData(termInfo)

            loadLessonInfo()
        }, f_2 {
            showToast(this, it.message.toString())
            showErrorView(it.message ?: "未知异常")
        })

        disposables.b(b)
    }

    private fun setResultListener() {
        val viewVod: AliSurfaceVodView = findViewById(R.id.view_back_vod)
        vodResourceGetter.setListener(object : VideoSourceLoader.Callback2 {
            // forADelay false hands the source to setDataSource. When true, the source is only set
            // and the player is paused if the activity has stopped meanwhile, so a late answer
            // does not start sound on a hidden screen.
            override fun onUrlReady(urlSource: String, forADelay: Boolean) {
                if (!forADelay) {
                    viewVod.setDataSource(urlSource)
                } else {
                    viewVod.setUrlSource(urlSource)
                    if (needPauseAfterSourceRequested()) {
                        viewVod.pausePlayer()
                    }
                }
                // The first argument is learnProgress times 1000: a learnProgress of 90 gives
                // 90000, and a null liveRespond or learnProgress gives 0.
                viewVod.setSeekRange(liveRespond?.learnProgress?.times(1000L) ?: 0, 10000)
            }

            override fun onAuthReady(vidAuthSource: VidAuth, forADelay: Boolean) {
                if (!forADelay) {
                    viewVod.setDataSource(vidAuthSource)
                } else {
                    viewVod.setVidAuthSource(vidAuthSource)
                    if (needPauseAfterSourceRequested()) {
                        viewVod.pausePlayer()
                    }
                }
                viewVod.setSeekRange(liveRespond?.learnProgress?.times(1000L) ?: 0, 10000)
            }

            override fun onLocalPathReady(localPath: String) {}
            override fun onGetFai(msg: String) {
                showToast(this@VodBackActivity, msg)
            }
        })
    }

    private fun loadLessonInfo() {
        // It runs only after termInfo has been stored, which setUpControllers relies on for its
        // termInfo!! assertion. A null response still updates the courseware and download views
        // and still requests the video, but no controllers are built.
        val b = PlayerRepo.getLiveToken(
            this.liveId
        ).subscribe(f_2<Optional<LiveRespond>> {
            this.liveRespond = it.data
            doPdfPPt(liveRespond?.courseWare)
            setDownload()
            if (liveRespond != null) setUpControllers()
            // playAuth from the live record picks the kind of source requested; a missing record
            // or flag counts as false.
            vodResourceGetter.fetchLiveResource(liveId, playSecretVodEnable())
        }, f_2 {
            showToast(this, it.message.toString())
        })
        disposables.b(b)
    }

    private fun playSecretVodEnable(): Boolean {
        return this.liveRespond?.playAuth ?: false
    }

    /**
     * The video download entry is always marked UnSupport and given a click handler that does
     * nothing.
     */
    private fun setDownload() {
        val layout = lessonInfoFragment.getLayout()
        layout.getCvVideoDownLoadView().setVideoStatus(VideoDownLoadView.VideoStatus.UnSupport)
        layout.setOnVideoClick { }
    }

    /**
     * With no courseware the PPT entry shows None. Otherwise PptDownloader maps the URL to a local
     * file: if that file exists it can be opened at once, and if not, the entry walks through
     * DownLoad, Progress, then Look or ReTry as the download callbacks fire.
     */
    private fun doPdfPPt(courseWare: CourseWare?) {
        if (courseWare == null) {
            val layout = lessonInfoFragment.getLayout()
            layout.getCvPPTDownLoadView().setPptStatus(PPTDownLoadView.PptStatus.None)
            layout.setOnPPTClick { }
            return
        }
        val url = courseWare.url

        val layout = lessonInfoFragment.getLayout()
        val downloader = PptDownloader()

        val targetFile = downloader.resolveFile(url)
        if (targetFile.exists()) {
            layout.getCvPPTDownLoadView().setPptStatus(PPTDownLoadView.PptStatus.Look)
            layout.setOnPPTClick {
                val intent = getPdfFileIntent(this, targetFile)
                startActivity(intent)
            }
        } else {
            layout.getCvPPTDownLoadView().setPptStatus(PPTDownLoadView.PptStatus.DownLoad)
            layout.setOnPPTClick {
                downloader.startDownload(url)
            }
            // The downloader callbacks post their view changes through runOnUiThread, so the views
            // are touched on the main thread whichever thread calls them.
            downloader.setOnStart {
                runOnUiThread {
                    layout.getCvPPTDownLoadView().setPptStatus(PPTDownLoadView.PptStatus.Progress)
                }
            }
            downloader.setOnProgress {
                runOnUiThread {
                    layout.getCvPPTDownLoadView().setProgress(it)
                    // Each progress tick replaces the click handler with an empty one, so taps
                    // during a download do not start a second one.
                    layout.setOnPPTClick {}
                }
            }
            downloader.setOnSuccess {
                runOnUiThread {
                    layout.getCvPPTDownLoadView().setPptStatus(PPTDownLoadView.PptStatus.Look)
                    layout.setOnPPTClick {
                        val intent = getPdfFileIntent(this, targetFile)
                        startActivity(intent)
                    }
                }
            }
            downloader.setOnError {
                runOnUiThread {
                    i.s.a.f_2.a(it.toString())
                    layout.getCvPPTDownLoadView().setPptStatus(PPTDownLoadView.PptStatus.ReTry)
                    layout.setOnPPTClick {
                        downloader.startDownload(url)
                    }
                }
            }
        }
    }

    /**
     * A null or blank hint hides the view, and any other hint shows it. The text on screen is
     * always the fixed message set when the view is first added, so the hint itself is never
     * displayed.
     */
    private fun showErrorView(hint: String?) {
        if (hint.isNullOrBlank()) {
            errorView?.visibility = View.GONE
        } else {
            if (errorView == null) {
                errorView = EmptyView(this)
            }
            // Adding and setting up happen only while the view is not yet a child of the root, so
            // repeated failures reuse one view filling the whole root (-1 is MATCH_PARENT) rather
            // than stacking new ones.
            if (findViewById<FrameLayout>(R.id.view_back_root).indexOfChild(errorView!!) == -1) {
                findViewById<FrameLayout>(R.id.view_back_root).addView(
                    errorView,
                    FrameLayout.LayoutParams(-1, -1)
                )
                errorView?.setHintText("加载失败，请刷新重试")
                errorView?.setImageRes(2131230907)
                errorView?.setRefreshTxt("刷新")
                errorView?.setRefreshClick {
                    loadTermInfo()
                }
                errorView?.setBackgroundColor(Color.WHITE)
            }
            errorView?.visibility = View.VISIBLE
            // Brought to the front so it covers the player and fragment that were added to the
            // root earlier.
            errorView?.bringToFront()

        }
    }

    private fun needPauseAfterSourceRequested(): Boolean {
        Log.i(tagVodBackActivity, "activityVisible = $activityVisible")
        return !activityVisible
    }

    /**
     * The controller is created once, from the termInfo and liveRespond of the first call. On
     * later calls it is removed as a listener before being added again at the end, so it is never
     * registered twice.
     */
    private fun setUpControllers() {
        if (qkdController != null) {
            findViewById<AliSurfaceVodView>(R.id.view_back_vod).removeListener(qkdController)
        } else {
            qkdController = QkdVodBackController(this, termInfo!!, liveRespond!!)
        }

        // The cover loader uses the live record's video cover and falls back to the string "http"
        // when there is none; the same loader is given to both controllers.
        val coverLoader = object : i.k.a.b.b<ImageView>() {
            override fun loadDatas(imageView: ImageView?) {
                with(c.a(this@VodBackActivity)) {
                    this.a(i.h.a.s.f_2().b())
                    this.a((liveRespond?.video?.cover) ?: "http").a(imageView)
                }
            }
        }

        vodPortController.setActions(QkdVodBackActionsView(this, termInfo!!, liveRespond!!))
        vodPortController.setCover(coverLoader)
        vodPortController.setTitle(liveRespond?.title ?: "")
        vodLandController.setCover(coverLoader)
        vodLandController.setTitle(liveRespond?.title ?: "")

        findViewById<AliSurfaceVodView>(R.id.view_back_vod).addListener(qkdController)
    }

    /**
     * exitFullScreen is tried first, and the default back behaviour runs only when it returns
     * false.
     */
    override fun onBackPressed() {
        if (!findViewById<AliSurfaceVodView>(R.id.view_back_vod).exitFullScreen()) {
            super.onBackPressed()
        }
    }
}
