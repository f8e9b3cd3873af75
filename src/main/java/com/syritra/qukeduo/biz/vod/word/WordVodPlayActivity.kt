/*
 * Routed screen that plays one video, identified by the videoId extra. onCreate wires portrait,
 * landscape and error-handling controllers onto the player view, then fetches a play auth whose
 * data becomes the player's VidAuth source. onResume, onPause and onDestroy forward the activity
 * lifecycle to the player. The auth subscription is tracked so that onDestroy can dispose it
 * before the player is released.
 */
package com.syritra.qukeduo.biz.vod.word

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.aliyun.player.source.VidAuth
import com.example.vodplayer.alivodplayer.AliSurfaceVodView
import com.example.vodplayer.alivodplayer.VodControllerLandView
import com.example.vodplayer.alivodplayer.VodControllerView
import com.syritra.qukeduo.bean.VodAuthRespond
import com.syritra.qukeduo.biz.vod.R
import com.syritra.qukeduo.biz.vod.api.VodRepository
import com.syritra.qukeduo.core.viewext.toast
import io.reactivex.disposables.CompositeDisposable

@Route(path = "/vod/pager/wordvod")
class WordVodPlayActivity : AppCompatActivity() {
    /**
     * This holds the auth subscription so a response that arrives after onDestroy is not
     * delivered.
     */
    private val disposables = CompositeDisposable()

    private lateinit var videoId: String

    private lateinit var vodPortController: VodControllerView
    private lateinit var vodLandController: VodControllerLandView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // videoId is read first because initPlayers passes it to WordVodController.
        videoId = intent.getStringExtra("videoId")
        setContentView(R.layout.activity_word_play)
        // The content view must be set before initPlayers looks up views, and the listeners are
        // registered before loadAuth sets a source.
        initPlayers()
        loadAuth()
    }

    override fun onResume() {
        super.onResume()
        findViewById<AliSurfaceVodView>(R.id.view_word_player).resumePlayback()
    }

    override fun onPause() {
        super.onPause()
        findViewById<AliSurfaceVodView>(R.id.view_word_player).pausePlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        findViewById<AliSurfaceVodView>(R.id.view_word_player).release()
    }

    private fun initPlayers() {
        vodPortController = VodControllerView(this)
        vodLandController = VodControllerLandView(this)

        findViewById<AliSurfaceVodView>(R.id.view_word_player).apply {
            addListener(vodPortController)
            addListener(vodLandController)
            addListener(WordVodController(this@WordVodPlayActivity, videoId))

            // 横竖屏植入的容器
            setVideoContainerOfPort(this@WordVodPlayActivity.findViewById<LinearLayout>(R.id.view_word_root))
            // Portrait and landscape both use the same root layout as their container.
            setVideoContainerOfLand(this@WordVodPlayActivity.findViewById<LinearLayout>(R.id.view_word_root))
        }
    }

    private fun loadAuth() {
        val disposable = VodRepository.fetchPlayAuth(videoId)
            .subscribe(
                {
                    // A response with null data shows a toast instead of starting playback.
                    it.data?.let { playAuth ->
                        playWithAuth(playAuth)
                    } ?: this@WordVodPlayActivity.toast("获取凭证失败")
                },
                {
                    // The message is interpolated as is, so a throwable without a message produces
                    // the text null.
                    this@WordVodPlayActivity.toast("${it.message}")
                }
            )
        disposables.add(disposable)
    }

    /**
     * 设置播放凭证
     */
    private fun playWithAuth(playAuth: VodAuthRespond) {
        val auth = VidAuth().apply {
            vid = playAuth.videoId
            this.playAuth = playAuth.playAuth
        }
        findViewById<AliSurfaceVodView>(R.id.view_word_player).setVidAuthSource(auth)
    }
}
