/*
 * Plays a downloaded lesson's local video file, resumes it from the stored progress, and records
 * progress when the user leaves. onCreate builds the layout, reads the lesson and term from intent
 * extras, and calls initGSYVideoPlayer. That method wires the speed button, the start seek,
 * orientation handling and the back button, then starts playback. The orientationUtils and
 * txtSpeed fields are set only there, so they stay null when there is no lesson. onBackPressed
 * first leaves landscape; only a later press saves the position locally and sends it to
 * PlayerRepo.
 */
package syritra.qukeduo.app.unit.videodownload.player

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent

import app.log.adapter.Logger
import app.download.manager.VideoDownloader
import app.ui.util.keepScreenOn
import app.ui.util.setGone
import app.ui.util.setVisible
import app.ui.util.str
import app.util.AnalyticsTracker
import video.player.manager.PlayerManagerHolder
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.download.video.entity.Lesson
import syritra.qukeduo.app.download.video.entity.Term
import syritra.qukeduo.app.unit.player.PlayerRepo
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonType
import syritra.qukeduo.app.view.MyVideoPlayer

class PlayerLocalActivity : BaseActivity() {

    /**
     * Lazy, but createView runs in onCreate, so cvGSYVideoPlayer is null until then and each
     * player call below is null-safe.
     */
    val layout: PlayerLocalLayout by lazy {
        PlayerLocalLayout()
    }
    var lesson: Lesson? = null
    var term: Term? = null
    /**
     * Stays null without a lesson, so the landscape check in onBackPressed fails and back exits
     * directly.
     */
    private var orientationUtils: OrientationUtils? = null
    private var txtSpeed: TextView? = null
    /**
     * Current playback rate, cycled by the speed button through a fixed set of values.
     */
    private var speedGear: Float = 1f


    /**
     * 当手机的横竖屏切换时
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any other orientation value leaves the button as it was.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT ->
                // 竖屏状态下，隐藏播放速度按钮
                txtSpeed?.setGone()
            Configuration.ORIENTATION_LANDSCAPE ->
                // 横屏状态下，显示播放速度按钮
                txtSpeed?.setVisible()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        frameLayout {
            addView(layout.createView(this@PlayerLocalActivity), ViewGroup.LayoutParams(matchParent, matchParent))
        }
        // The safe cast gives null for a missing or wrong-typed extra, and the player is then
        // never set up.
        lesson = intent.getSerializableExtra("key_player_local_video_lesson") as? Lesson
        term = intent.getSerializableExtra("key_player_local_video_term") as? Term
        initGSYVideoPlayer(lesson)
        keepScreenOn(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放所有
        PlayerManagerHolder.releaseAll()
        orientationUtils?.releaseListener()
    }

    override fun onPause() {
        super.onPause()
        layout.cvGSYVideoPlayer?.pauseIfPlaying()
    }

    override fun onResume() {
        super.onResume()
        layout.cvGSYVideoPlayer?.resumeIfPaused()
        // 埋点
        AnalyticsTracker.instance.trackWatchLesson(
                term?.termId, null, lesson?.lessonId, LessonType.Video.type)
    }

    override fun onStop() {
        super.onStop()
        // 埋点
        AnalyticsTracker.instance.trackEvent("watch_lesson")
    }

    override fun onBackPressed() {
        // In landscape, back only triggers the fullscreen button, which returns to portrait;
        // progress is saved on the next press.
        if (orientationUtils?.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            layout.cvGSYVideoPlayer?.fullscreenButton?.performClick()
            return
        }
        val player = layout.cvGSYVideoPlayer
        if (player != null) {
            // Milliseconds to seconds; for example 95400 ms gives 95.
            var time = (player.currentPositionWhenPlaying / 1000).toLong()
            // 播放完成时使用总时长
            if (6 == player.currentState) {
                time = (player.duration / 1000).toLong()
            }
            // Detaches player callbacks before the activity finishes.
            player.setVideoAllCallBack(null)
            lesson?.let {
                val maxPosition = VideoDownloader.queries.startDownload(it.lessonId)?.maxLearnProgress ?: 0L
                // The stored maximum never shrinks: a stored max of 300 and a time of 120 save
                // position 120 with max 300.
                val max = Math.max(maxPosition, time)
                VideoDownloader.queries.saveLearnProgress(it, time, max)
                val iTime = time.toInt()
                val iMax = max.toInt()
                Logger.logError("back: $iTime, $iMax")
                // The same position and maximum are sent to the server; the result goes to
                // MyObserver.
                PlayerRepo.updateLearnProgress(it.lessonId, 1, iTime, iMax)
                        .subscribe(MyObserver())
            }
        }
        super.onBackPressed()
    }

    private fun initGSYVideoPlayer(lesson: Lesson?) {
        lesson?.let {
            layout.cvGSYVideoPlayer?.let {
                // 初始化video
                it.setUp(lesson.localPath, true, lesson.title)
                val txtSpeed2 = it.findViewById<TextView>(R.id.txt_speed)
                txtSpeed2.setOnClickListener { _ ->
                    // 循环切换播放倍速
                    speedGear = when (speedGear) {
                        0.5f -> 1f
                        1f -> 1.2f
                        1.2f -> 1.5f
                        1.5f -> 1.8f
                        1.8f -> 2f
                        2f -> 0.5f
                        else -> 1f
                    }
                    it.setSpeed(speedGear, true)
                    txtSpeed2.text = String.format(txtSpeed2.str(R.string.video_play_speed), speedGear)
                }
                // Kept in a field so onConfigurationChanged can show or hide it.
                txtSpeed = txtSpeed2

                val lessonDownload = VideoDownloader.queries.startDownload(lesson.lessonId)
                if (lessonDownload != null) {
                    val process = lessonDownload.progress
                    Logger.logInfo("learnProgress = " + process)
                    // 设置起始点起始位置
                    it.setSeekOnStart(process * 1000)
                }
                //通过OrientationUtils来控制横竖屏
                orientationUtils = OrientationUtils(this, it)
                // resolveByClick switches orientation, and onBackPressed later reads the resulting
                // screenType.
                it.fullscreenButton.setOnClickListener { orientationUtils?.resolveByClick() }
                //设置返回按键功能
                it.backButton.setOnClickListener { onBackPressed() }
                // Must follow setSeekOnStart so that playback begins at the stored position.
                it.startPlayLogic()
            }
        }
    }
}
