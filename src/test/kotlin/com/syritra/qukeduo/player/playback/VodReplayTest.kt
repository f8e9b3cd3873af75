package com.syritra.qukeduo.player.playback

import com.syritra.qukeduo.biz.vod.VodRobot
import com.syritra.qukeduo.biz.vod.VodRobot.api
import com.syritra.qukeduo.biz.vod.VodRobot.play
import com.syritra.qukeduo.player.playback.voddetail.VodBackActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.shows
import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.route
import syritra.qukeduo.app.testing.open

/** The VOD-style replay of a live lesson as the app opens it, by its route. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["vodtest.vodreplay"]) // a sandbox of its own: see VodRobot.OWN_PROCESS
class VodReplayTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            TestServer.start()
        }
    }

    @Before
    fun start() {
        VodRobot.startLikeNApplication()
        // Lesson 2013 is in the second part of course 201's instalments: a user who paid both.
        signInSeededUser("13800000003")
    }

    @Test
    fun playsTheRecordedReplayAndReportsProgress() {
        // Live 5201 (lesson 2013) ended; a recorded video of its hour stands in for the replay.
        val page = open<VodBackActivity>(route("/playback/pager/vodback") {
            withString("termId", "201").withString("liveId", "5201")
        }).get()
        idleUntil { page.shows("01:00:00") }
        assertTrue(page.shows("系统英语进阶 第3期"))
        play(125)
        idleUntil { api("lesson/getLessonInfo?lessonId=2013&termId=201").let { Regex("\"learnProgress\":(\\d+)").find(it)!!.groupValues[1].toInt() in 120..125 } }
    }
}
