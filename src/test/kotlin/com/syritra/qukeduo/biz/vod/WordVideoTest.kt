/*
 * Opens WordVodPlayActivity by its route with only a videoId, in a sandbox of its own, against the
 * test server. Before each test VodRobot's start steps run and the user signs in. A known id plays
 * to its one-minute length, and an unknown one raises a toast and shows no length. Two player
 * errors in a row must still leave the error view shown.
 */
package com.syritra.qukeduo.biz.vod

import android.view.View
import com.example.vodplayer.base.model.PlayerError
import com.syritra.qukeduo.biz.vod.word.WordVodController
import com.syritra.qukeduo.biz.vod.word.WordVodPlayActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.all
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.shows
import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.route
import syritra.qukeduo.app.testing.open

/** The word video page as the Flutter tool channel opens it: its route with the word's video id. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["vodtest.wordvideo"]) // a sandbox of its own: see VodRobot.OWN_PROCESS
class WordVideoTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Started once, before the class's first test.
            TestServer.start()
        }
    }

    @Before
    fun start() {
        VodRobot.startLikeNApplication()
        signInSeededUser()
    }

    /**
     * The route carries the videoId as a string extra, and the resumed activity is returned.
     */
    private fun openWord(videoId: String) =
        open<WordVodPlayActivity>(route("/vod/pager/wordvod") { withString("videoId", videoId) }).get()

    @Test
    fun playsTheWordsVideo() {
        val page = openWord("wv-2")
        // The server's word videos are a minute long.
        idleUntil { page.shows("01:00") }
    }

    @Test
    fun aVideoTheServerDoesNotKnowIsToldAndNotPlayed() {
        val page = openWord("wv-none")
        // The toast text is waited for, because the reply that names the video as unknown comes on
        // a later looper turn.
        idleUntil { ShadowToast.getTextOfLatestToast() == "视频不存在" }
        assert(!page.shows("01:00"))
    }

    @Test
    fun aSecondPlayerErrorShowsTheErrorAgain() {
        val page = openWord("wv-2")
        idleUntil { page.shows("01:00") }
        // single fails unless exactly one WordVodController is in the page's view tree.
        val controller = all(page.window.decorView).filterIsInstance<WordVodController>().single()
        // Both errors go straight to the controller's callback, and after the second one the error
        // content must still be visible.
        repeat(2) { controller.onError(0, PlayerError(1, "播放失败", null)) }
        assertEquals(View.VISIBLE, controller.findViewById<View>(R.id.view_error_content).visibility)
    }
}
