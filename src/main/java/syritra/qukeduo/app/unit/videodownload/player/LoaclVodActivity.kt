/*
 * Plays a downloaded lesson from its local file in an AliSurfaceVodView, with a portrait
 * controller, a landscape controller and a LocalVodController registered as player listeners.
 * onCreate reads the lesson and term from the intent, wires the listeners and starts from the
 * stored progress. onBackPressed either leaves full screen or saves position, duration and maximum
 * progress through LearnProgressReporter before closing. onPause and onResume decide whether
 * playback keeps running in the background.
 */
package syritra.qukeduo.app.unit.videodownload.player

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.example.vodplayer.alivodplayer.AliSurfaceVodView
import com.example.vodplayer.alivodplayer.VodControllerLandView
import com.example.vodplayer.alivodplayer.VodControllerView
import app.cache.CacheManager
import lib.core.app.download.video.db.LessonQueries
import app.learn.progress.LearnProgressReporter
import lib.core.app.util.statusbar.StatusBarUtils
import syritra.qukeduo.app.R
import syritra.qukeduo.app.download.video.entity.Lesson
import syritra.qukeduo.app.download.video.entity.Term
import syritra.qukeduo.app.unit.player.voddetail.dialog.QkdBackPlayDialog

class LoaclVodActivity : AppCompatActivity() {

    /**
     * The portrait controller carries a LocalVodActionsView as its action area, and both
     * controllers show the lesson title.
     */
    lateinit var portController: VodControllerView
    lateinit var landController: VodControllerLandView

    private var localVodController: LocalVodController? = null
    var term: Term? = null
    var lesson: Lesson? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492896)

        // The safe cast gives null for a missing or differently typed extra, and later steps skip
        // whatever is null.
        lesson = intent.getSerializableExtra("key_player_local_video_lesson") as? Lesson
        term = intent.getSerializableExtra("key_player_local_video_term") as? Term

        StatusBarUtils.setStatusBarColor(this, Color.BLACK)

        portController = VodControllerView(this).apply {
            setActions(LocalVodActionsView(this@LoaclVodActivity))
        }
        landController = VodControllerLandView(this)

        // Without both extras no tracking controller exists, so onBackPressed later reports a
        // position and duration of 0.
        if (term != null && lesson != null) {
            localVodController = LocalVodController(this, term!!, lesson!!)
        }

        findViewById<AliSurfaceVodView>(R.id.view_local_vod).apply {

            setVideoContainerOfPort(this@LoaclVodActivity.findViewById<FrameLayout>(R.id.view_port_container))
            setVideoContainerOfLand(this@LoaclVodActivity.findViewById<FrameLayout>(R.id.view_land_container))

            addListener(portController)
            addListener(landController)
            addListener(localVodController)

        }

        lesson?.let {
            portController.setTitle(it.title)
            landController.setTitle(it.title)

            // The source is the lesson's downloaded file path.
            findViewById<AliSurfaceVodView>(R.id.view_local_vod).setUrlSource(it.localPath)

            // The start point exists only when the lesson has a database record; stored progress
            // is scaled by 1000, the inverse of the division in onBackPressed, so progress 125
            // becomes 125000.
            val dbLesson = LessonQueries.findLesson(it.lessonId)

            dbLesson?.let { lesson ->
                findViewById<AliSurfaceVodView>(R.id.view_local_vod).setSeekRange(((lesson.progress) * 1000).toLong(), 10 * 1000L)
            }
        }

    }

    override fun onBackPressed() {
        // A true result means the press was used to leave full screen, so the activity stays open
        // and nothing is saved.
        if (findViewById<AliSurfaceVodView>(R.id.view_local_vod).exitFullScreen()) {
            return
        }
        // Integer division turns milliseconds into whole seconds: 125400 becomes 125.
        val position = (localVodController?.vodPgs ?: 0) / 1000

        val dbLesson = LessonQueries.findLesson(lesson?.lessonId)
        // Falls back to 0 when the lesson has no database record.
        val max = dbLesson?.maxLearnProgress ?: 0
        val duration = (localVodController?.vodDuration ?: 0) / 1000

        // Progress is saved before super.onBackPressed closes the activity.
        LearnProgressReporter.instance.saveProgress(lesson?.lessonId ?: "", duration.toInt(), position.toInt(), max)

        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player view once the activity is being destroyed.
        findViewById<AliSurfaceVodView>(R.id.view_local_vod).destroy()
    }

    override fun onPause() {
        super.onPause()

        // When back-play is off, playback always pauses. When it is on, the cached flag (default
        // true) chooses between pausing and giving up audio focus so that playback continues.
        if (QkdBackPlayDialog.isBackPlayEnable()) {
            val isLiveInBackground = CacheManager.instance.getBoolean2("key_live_pause_in_background", true)
            if (isLiveInBackground) {
                findViewById<AliSurfaceVodView>(R.id.view_local_vod).pauseForBackground()
            } else {
                findViewById<AliSurfaceVodView>(R.id.view_local_vod).setAudioFocuseEnable(false)
            }
        } else {
            findViewById<AliSurfaceVodView>(R.id.view_local_vod).pauseForBackground()
        }

    }

    override fun onResume() {
        super.onResume()
        // Audio focus is restored only if playback is actually running after the resume, undoing
        // the release made in onPause.
        findViewById<AliSurfaceVodView>(R.id.view_local_vod).resumePlayback()
        if (findViewById<AliSurfaceVodView>(R.id.view_local_vod).isPlaying()) findViewById<AliSurfaceVodView>(R.id.view_local_vod).setAudioFocuseEnable(true)
    }

}
