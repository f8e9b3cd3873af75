/*
 * Drives the offline-download pages under Robolectric against the test server. DownloadRobot
 * fetches lessons and CC replays, and DownloadTaskFactory reads their rows back. Each page is
 * opened either directly with buildActivity or by following the intent the previous page started.
 * Before every test the downloader's start steps run again and the seeded user signs in. Most
 * checks wait with idleUntil, because downloads, unpacking and playback finish on later looper
 * turns rather than at the call.
 */
package com.syritra.qukeduo.biz.personal.videodownload

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.syritra.qukeduo.biz.personal.videodownload.completed.CompletedActivity
import com.syritra.qukeduo.biz.personal.videodownload.downloading.DownloadingActivity
import com.syritra.qukeduo.biz.personal.videodownload.manager.ManagerActivity
import com.syritra.qukeduo.biz.personal.videodownload.player.playback.LocalPlaybackActivity
import com.syritra.qukeduo.biz.personal.videodownload.player.playback.PlaybackControlsView
import com.syritra.qukeduo.biz.personal.videodownload.player.playback.speed.SpeedDialog
import com.syritra.qukeduo.biz.personal.videodownload.player.vod.LoaclVodActivity
import com.syritra.qukeduo.downloader.DownloadRobot
import syritra.qukeduo.app.testing.open
import syritra.qukeduo.app.testing.startedIntent
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.DownloadType
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.shows
import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.tap
import java.io.File
import java.time.Duration

/**
 * The offline manager page, as the Personal tab opens it, and the pages it leads to. On a phone's
 * density (at mdpi the manager's half-dp divider is 0 px, which ConstraintLayout stretches).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class OfflinePagesTest {
    companion object {
        /**
         * Runs once before any test of the class, so every download and page load in the tests has
         * a server to answer.
         */
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Before fun start() {
        // Repeats the app's start steps for each test, and sign-in follows, so the login is made
        // on the app as just set up.
        DownloadRobot.startLikeNApplication()
        signInSeededUser()
    }

    /**
     * setup() takes the manager through create, start and resume, and the resumed activity is
     * returned instead of its controller.
     */
    private fun openManager() = Robolectric.buildActivity(ManagerActivity::class.java,
        Intent(DownloadRobot.app, ManagerActivity::class.java)).setup().get()

    @Test fun theManagerListsTheDownloadedTermAndItsVideosPlayOffline() {
        DownloadRobot.downloadLesson("2011", "201")
        // findLesson can be null until the download writes the row, hence the safe call; the loop
        // ends only on the Completed status.
        idleUntil { DownloadTaskFactory.findLesson("2011")?.status == DownloadStatus.Completed.status }
        // A second lesson, saved as paused with blank fields, gives the manager one unfinished
        // download next to the completed term.
        Lesson("2012", "c-system", "谈论爱好", "", "", "").apply { status = DownloadStatus.Pause.status }.save()

        val manager = openManager()
        // The notice counting the one paused lesson is there as soon as the page is set up, while
        // the term's title needs a wait.
        assertTrue(manager.shows("还有1个视频正在下载"))
        idleUntil { manager.shows("系统英语进阶 第3期") }
        // Only lesson 2011 of the term is completed, so the term's count is 1.
        assertTrue(manager.shows("1个视频"))

        manager.tap("系统英语进阶 第3期")
        // open follows the intent the tap started, so the completed page gets exactly the extras
        // the manager put in it.
        val completed = open<CompletedActivity>(startedIntent()).get()
        assertTrue(completed.shows("录播视频"))
        completed.tap("自我介绍")
        val player = open<LoaclVodActivity>(startedIntent()).get()
        // The length read from the downloaded file (the lesson's 25 minutes).
        idleUntil { player.shows("25:00") }
    }

    /** On leaving, the local player saves the position reached (about 30 s in, as last reported) on the lesson's row. */
    @Test fun theLocalPlayerSavesTheProgressReachedOnLeaving() {
        DownloadRobot.downloadLesson("2011", "201")
        idleUntil { DownloadTaskFactory.findLesson("2011")?.status == DownloadStatus.Completed.status }
        // The player is given the completed lesson row and findAllTerms()[0], the first stored
        // term, as its extras.
        val player = Robolectric.buildActivity(LoaclVodActivity::class.java, Intent(DownloadRobot.app, LoaclVodActivity::class.java)
            .putExtra("key_player_local_video_lesson", DownloadTaskFactory.findLesson("2011"))
            .putExtra("key_player_local_video_term", DownloadTaskFactory.findAllTerms()[0])).setup().get()
        idleUntil { player.shows("25:00") }
        // Moves the main looper's clock on 30 s, so the player reports positions up to about 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        player.onBackPressed()
        val row = DownloadTaskFactory.findLesson("2011")!!
        // The range allows the saved position to trail the clock by the reporting gap, and on
        // failure the message shows the value.
        assertTrue("${row.progress}", row.progress in 25..30)
        // The furthest point reached on a first viewing is the current one, so both fields hold
        // the same number.
        assertEquals(row.progress, row.maxLearnProgress.toLong())
    }

    /** The CC replay 5013, downloaded, then opened from the completed list in the local replay player. */
    private fun openTheDownloadedReplay(): ActivityController<LocalPlaybackActivity> {
        DownloadRobot.downloadCcReplay("5013", "101", "问路与指路")
        // ZipFinish is awaited rather than Completed, so the package is unpacked before the
        // completed page lists it.
        idleUntil { DownloadTaskFactory.findLive("5013")?.status == DownloadStatus.ZipFinish.status }

        val completed = Robolectric.buildActivity(CompletedActivity::class.java, Intent(DownloadRobot.app,
            CompletedActivity::class.java).putExtra("key_completed_video_term", DownloadTaskFactory.findAllTerms()[0])).setup().get()
        completed.tap("问路与指路")
        // The controller is returned, not the activity, so a caller can recreate the player.
        return open(startedIntent())
    }

    @Test fun aDownloadedReplayPlaysInTheLocalReplayPlayer() {
        val player = openTheDownloadedReplay().get()
        assertTrue(player.shows("问路与指路"))
        // The length of the video in the unpacked package (the live's hour).
        idleUntil { player.shows("60:00") }
    }

    /** The speed panel, open when the replay player is recreated (as on a rotation), is restored with it. */
    @Test fun theReplaySpeedPanelSurvivesARecreate() {
        val player = openTheDownloadedReplay()
        // Tapping the speed label opens the SpeedDialog.
        player.get().tap("1.0x")
        player.recreate()
        // Lets the recreated activity restore its fragments before they are searched.
        shadowOf(Looper.getMainLooper()).idle()
        // The SpeedDialog is searched for among the child fragments of each top-level fragment,
        // not at the top level.
        assertTrue(player.get().supportFragmentManager.fragments.any { f -> f.childFragmentManager.fragments.any { it is SpeedDialog } })
    }

    /** The replay player's bars go when its controls are hidden and come back when they are shown. */
    @Test fun theReplayControlsHideAndShowAsAsked() {
        val controls = PlaybackControlsView()
        // The controls view is built on a bare Activity, apart from the replay page.
        controls.createView(Robolectric.buildActivity(Activity::class.java).setup().get())
        // The top bar is the title's parent and the bottom bar is the seek bar's grandparent.
        val bars = listOf(controls.txtTitle.parent as View, controls.seekBar.parent.parent as View)
        controls.hideControls()
        // One second lets the hide finish before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(bars.all { it.visibility == View.GONE })
        controls.showControls()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(bars.all { it.visibility == View.VISIBLE })
    }

    /** A paused video, queued as NApplication's resumeDownloads queues it, resumes on a tap. */
    @Test fun aPausedVideoResumesOnATap() {
        Lesson("2012", "c-system", "谈论爱好", "", "", "").apply { status = DownloadStatus.Pause.status }.save()
        // A lesson task of the ALI type, tagged with the lesson id and put in the queue as paused,
        // is what the tap on the row resumes.
        DownloadTaskFactory().createLessonTask("2012", DownloadType.ALI.type, false).apply {
            tag = "2012"
            TaskQueue.updateState(this, DownloadStatus.Pause.status)
        }
        val page = Robolectric.buildActivity(DownloadingActivity::class.java,
            Intent(DownloadRobot.app, DownloadingActivity::class.java)).setup().get()
        page.tap("谈论爱好")
        // The tap counts as a resume only if the paused row goes on to Completed.
        idleUntil { DownloadTaskFactory.findLesson("2012")?.status == DownloadStatus.Completed.status }
    }

    @Test fun theDownloadingPagePausesAndDeletes() {
        Lesson("2012", "c-system", "谈论爱好", "", "", "").apply { status = DownloadStatus.Pause.status }.save()
        val manager = openManager()
        manager.tap("正在下载")
        val page = open<DownloadingActivity>(startedIntent()).get()
        assertTrue(page.shows("谈论爱好"))
        assertTrue(page.shows("已暂停"))

        // Edit mode makes the tap on the row a selection, and the delete then asks for
        // confirmation.
        page.tap("编辑")
        page.tap("谈论爱好")
        page.tap("删除")
        DownloadRobot.tapInDialog("确定")
        assertEquals(null, DownloadTaskFactory.findLesson("2012"))
        // With its only item deleted, the downloading page is finishing.
        assertTrue(page.isFinishing)
    }
}
