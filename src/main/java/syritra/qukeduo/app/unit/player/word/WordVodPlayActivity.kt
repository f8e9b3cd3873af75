/*
 * Plays one video whose id comes from the launching intent. onCreate adds three listeners to the
 * player view (portrait controls, landscape controls and a WordVodController), points both
 * orientation containers at the same root, and then requests a play credential. The credential's
 * vid and playAuth become the player's source. Pause, resume and destroy are passed on to the
 * player, and the credential subscription is kept in a CompositeDisposable.
 */
package syritra.qukeduo.app.unit.player.word

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.aliyun.player.source.VidAuth
import com.example.vodplayer.alivodplayer.VodControllerLandView
import com.example.vodplayer.alivodplayer.VodControllerView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import app.common.base.ui.showToast

import kotlinx.android.synthetic.main.activity_word_video_play.*

import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.player.PlayerRepo
import syritra.qukeduo.app.unit.player.respond.VodAuthRespond

/**
 * 视频播放
 */
class WordVodPlayActivity : AppCompatActivity() {
    private val disposables = CompositeDisposable()

    private lateinit var videoId: String
    private lateinit var vodPortController: VodControllerView
    private lateinit var vodLandController: VodControllerLandView

    /**
     * Null data in the response counts as a failure and shows a toast. On an error the toast shows
     * the message, or the text "null" when the message is absent.
     */
    private fun getVodAuth() {
        PlayerRepo.getWordPlayAuth(videoId).subscribe(Consumer {
            val response = it.data
            if (response == null) {
                showToast(this, "获取凭证失败")
            } else {
                playAuth(response)
            }
        }, Consumer {
            showToast(this, it.message.toString())
        }).also { disposables.b(it) }
    }

    private fun playAuth(response: VodAuthRespond) {
        val vid = VidAuth()
        vid.vid = response.videoId
        vid.playAuth = response.playAuth
        view_word_player.setVidAuthSource(vid)
    }

    private fun initVodView() {
        vodPortController = VodControllerView(this)
        vodLandController = VodControllerLandView(this)

        view_word_player.run {
            addListener(vodPortController)
            addListener(vodLandController)
            // This controller gets the same videoId so it can fetch a new credential on its own
            // when the old one expires.
            addListener(WordVodController(this@WordVodPlayActivity, videoId))
            setVideoContainerOfPort(view_word_root)
            setVideoContainerOfLand(view_word_root)
        }
    }

    /**
     * The order matters: videoId must be set before initVodView passes it to the controller, and
     * view_word_player only exists after setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoId = intent.getStringExtra("videoId")
        setContentView(R.layout.activity_word_video_play)
        initVodView()
        getVodAuth()
    }

    override fun onPause() {
        super.onPause()
        view_word_player.pauseForBackground()
    }

    override fun onResume() {
        super.onResume()
        view_word_player.resumePlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.a()
        view_word_player.stopAndRelease()
    }
}
