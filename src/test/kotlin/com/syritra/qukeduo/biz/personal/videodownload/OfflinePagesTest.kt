package com.syritra.qukeduo.biz.personal.videodownload

import android.content.Intent
import com.syritra.qukeduo.biz.personal.videodownload.completed.CompletedActivity
import com.syritra.qukeduo.biz.personal.videodownload.downloading.DownloadingActivity
import com.syritra.qukeduo.biz.personal.videodownload.manager.ManagerActivity
import com.syritra.qukeduo.biz.personal.videodownload.player.vod.LoaclVodActivity
import com.syritra.qukeduo.downloader.DownloadRobot
import com.syritra.qukeduo.downloader.DownloadRobot.openStarted
import com.syritra.qukeduo.downloader.DownloadRobot.shows
import com.syritra.qukeduo.downloader.DownloadRobot.tap
import com.syritra.qukeduo.downloader.DownloadRobot.until
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.Lesson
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
import syritra.qukeduo.app.testing.TestServer
import java.io.File

/** The offline manager page, as the Personal tab opens it, and the pages it leads to. */
@RunWith(RobolectricTestRunner::class)
class OfflinePagesTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Before fun start() {
        DownloadRobot.startLikeNApplication()
        DownloadRobot.login()
    }

    private fun openManager() = Robolectric.buildActivity(ManagerActivity::class.java,
        Intent(DownloadRobot.app, ManagerActivity::class.java)).setup().get()

    @Test fun theManagerListsTheDownloadedTermAndItsVideosPlayOffline() {
        DownloadRobot.downloadLesson("2011", "201")
        until { DownloadTaskFactory.findLesson("2011")?.status == DownloadStatus.Completed.status }
        Lesson("2012", "c-system", "谈论爱好", "", "", "").apply { status = DownloadStatus.Pause.status }.save()

        val manager = openManager()
        assertTrue(manager.shows("还有1个视频正在下载"))
        until { manager.shows("系统英语进阶 第3期") }
        assertTrue(manager.shows("1个视频"))

        manager.tap("系统英语进阶 第3期")
        val completed = openStarted<CompletedActivity>()
        assertTrue(completed.shows("录播视频"))
        completed.tap("自我介绍")
        val player = openStarted<LoaclVodActivity>()
        assertTrue(player.shows("自我介绍"))
    }

    @Test fun theDownloadingPagePausesAndDeletes() {
        Lesson("2012", "c-system", "谈论爱好", "", "", "").apply { status = DownloadStatus.Pause.status }.save()
        val manager = openManager()
        manager.tap("正在下载")
        val page = openStarted<DownloadingActivity>()
        assertTrue(page.shows("谈论爱好"))
        assertTrue(page.shows("已暂停"))

        page.tap("编辑")
        page.tap("谈论爱好")
        page.tap("删除")
        DownloadRobot.tapInDialog("确定")
        assertEquals(null, DownloadTaskFactory.findLesson("2012"))
        assertTrue(page.isFinishing)
    }
}
