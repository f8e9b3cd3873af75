/*
 * Plays a downloaded lesson from its local file. onCreate reads the Lesson and Term extras and
 * builds portrait and landscape controllers. It then registers those controllers, a
 * LocalVodController, a watch-record loader and a log tracker as listeners on the player view
 * before setting the local path as the source. The pause, resume and destroy callbacks drive the
 * player and audio focus. A back press first leaves fullscreen; otherwise it reports the watched
 * progress in seconds before finishing.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.vod

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.vodplayer.alivodplayer.VodControllerLandView
import com.example.vodplayer.alivodplayer.VodControllerView
import com.syritra.qukeduo.basebusiness.autonextlesson.VideoSettingDialog
import com.syritra.qukeduo.basebusiness.module.utils.LiveSnapshotLoader
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.basebusiness.module.utils.VodLogController
import com.syritra.qukeduo.basebusiness.unit.utils.ProgressReporter
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.entity.Term
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import kotlinx.android.synthetic.main.activity_local_vod.*

class LoaclVodActivity : AppCompatActivity() {

    lateinit var portController: VodControllerView
    lateinit var landController: VodControllerLandView
    private var lesson: Lesson? = null
    private var term: Term? = null
    // This stays null unless both extras were present, in which case onBackPressed reports 0 for
    // both duration and position.
    private var controller: LocalVodController? = null //备注：接收AliVod生命周期回调等

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_vod)

        lesson = intent.getSerializableExtra("key_player_local_video_lesson") as? Lesson
        term = intent.getSerializableExtra("key_player_local_video_term") as? Term

        StatusBarUtils.setStatusBarColor(this, Color.BLACK);

        portController = VodControllerView(this).apply {
            setActions(LocalVodActionsView(this@LoaclVodActivity)) //备注：竖屏控制器，触发各项业务功能。
        }
        landController = VodControllerLandView(this) //备注：横屏控制器，各项业务功能继承自竖屏控制器，有些功能方法没意义就不触发了。

        // A controller is built only when both term and lesson were read from the intent.
        controller = term?.let { term ->
            lesson?.let { lesson ->
                LocalVodController(this, term, lesson) //备注：直播和点播都会用的一个控制器，有播放错误上报和播放记录属性。
            }
        }

        view_local_vod.setVideoContainerOfPort(view_port_container)
        view_local_vod.setVideoContainerOfLand(view_land_container)
        view_local_vod.addListener(portController)
        view_local_vod.addListener(landController)
        view_local_vod.addListener(controller)
        // Lessons flagged isBackgroundUpload load the live watch record, and all others load the
        // lesson record.
        lesson?.lessonId?.let { lessonId ->
            if (lesson?.isBackgroundUpload!!) {
                view_local_vod.addListener(LiveSnapshotLoader().loadLive(lessonId))//备注：获取直播切片的观看记录
            } else {
                view_local_vod.addListener(LiveSnapshotLoader().loadLesson(lessonId))//备注：获取点播切片的观看记录
            }
        }
        view_local_vod.addListener(VodLogController()) //备注：加入日志追踪。

        lesson?.let {
            portController.setTitle(it.title)
            landController.setTitle(it.title)
            view_local_vod.setUrlSource(it.localPath) //备注：这个才是视频可以播放的流。
            DownloadTaskFactory.findLesson(it.lessonId)?.apply {
                // The stored download progress is multiplied by 1000 before being passed on; for
                // example, a progress of 90 gives 90000.
                val duration = progress * 1000L
                view_local_vod.setBufferDurations(duration, 10000)
            }
        }

    }

    override fun onPause() {
        super.onPause()

        // When background play is on, playback continues and only audio focus is released;
        // otherwise the player pauses.
        if (VideoSettingDialog.isBackPlayEnabled) {
            // 后台播放
            view_local_vod.setAudioFocuseEnable(false)
        } else {
            view_local_vod.pausePlayback()
        }
    }

    override fun onResume() {
        super.onResume()
        // Audio focus is taken back only if playback actually resumed.
        view_local_vod.resumePlayback()
        if (view_local_vod.isPlaying) {
            view_local_vod.setAudioFocuseEnable(true)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        view_local_vod.release()
    }

    override fun onBackPressed() {
        // A back press in fullscreen only leaves fullscreen and does not report progress.
        if (view_local_vod.exitFullscreen()) {
            return
        }
        // Milliseconds become whole seconds through integer division; for example, 125500 becomes
        // 125.
        val vodPgsSeconds = (controller?.vodPgs ?: 0) / 1000
        val localLesson = DownloadTaskFactory.findLesson(lesson?.lessonId)
        // The highest learned progress comes from the local download record and is 0 when the
        // lesson was not found there.
        val maxDuration = localLesson?.maxLearnProgress ?:0
        val vodDurationSeconds = (controller?.vodDuration
            ?: 0) / 1000
        val is_back_run = lesson?.isBackgroundUpload ?: false
        val terminal_lesson_id = lesson?.lessonId ?: ""
        if(is_back_run){
            ProgressReporter.reportLiveLessonProgress(
                terminal_lesson_id,
                vodDurationSeconds.toInt(),
                vodPgsSeconds.toInt(),
                maxDuration
            )
        }else {
            ProgressReporter.reportLessonProgress(
                terminal_lesson_id,
                vodDurationSeconds.toInt(),
                vodPgsSeconds.toInt(),
                maxDuration
            )
        }
        // Progress is reported before super is called, so the report is sent before the activity
        // finishes.
        super.onBackPressed()
    }
}
