package com.syritra.qukeduo.player.playback

import android.app.Activity
import com.syritra.qukeduo.basebusiness.unit.utils.PlayerPageRouter
import com.syritra.qukeduo.biz.vod.VodRobot
import com.syritra.qukeduo.player.playback.playback.PlaybackActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.shows
import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.startedIntent
import syritra.qukeduo.app.testing.open

/** The replay of an ended live lesson, as PlayerPageRouter opens it from the lesson lists. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["vodtest.livereplay"]) // a sandbox of its own: see VodRobot.OWN_PROCESS
class LiveReplayTest {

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
        signInSeededUser()
    }

    @Test
    fun anEndedLiveOpensItsReplay() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerPageRouter.get(host).openLive("5013")
        // Live 5013 of course 101 ended two days ago: its replay page, with the lesson's words and
        // materials from the server.
        val page = open<PlaybackActivity>(startedIntent()).get()
        idleUntil { page.shows("问路与指路") && page.shows("英语口语公开课") }
        assertTrue(page.shows("共1个单词") && page.shows("问路常用句型"))
    }
}
