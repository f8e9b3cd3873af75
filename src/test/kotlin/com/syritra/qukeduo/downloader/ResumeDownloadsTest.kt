/*
 * Checks that downloads left unfinished in the database start again when the application's
 * onCreate runs a second time. The server starts once for the whole class. Before each test,
 * DownloadRobot.startLikeNApplication resets the database and the download queue and the seeded
 * user signs in, so a row saved by one test cannot reach the next. Each test writes a row with a
 * downloading status straight into the database, without queueing any task, then calls restartApp
 * and waits on that row's status. Only the restore at start can move the status on.
 */
package com.syritra.qukeduo.downloader

import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.DownloadType
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.entity.Live
import com.syritra.qukeduo.downloader.storage.Storage
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import com.syritra.qukeduo.live.broadcast.live.bean.PlatformType
import com.syritra.qukeduo.live.broadcast.live.utils.FileUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.signInSeededUser
import java.io.File

/** The restore at start: downloads left unfinished in the database run again when the app starts again. */
@RunWith(RobolectricTestRunner::class)
class ResumeDownloadsTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Before fun start() {
        DownloadRobot.startLikeNApplication()
        signInSeededUser()
    }

    /** The app started again: NApplication's own start, whose resumeDownloads restores the queue. */
    private fun restartApp() = DownloadRobot.app.onCreate()

    @Test fun anUnfinishedLessonDownloadsAgain() {
        Lesson("2012", "c-biz", "谈论爱好", "", "", "").apply { status = DownloadStatus.DownLoading.status }.save()
        restartApp()
        // The row reaches Completed only if the restore queued a task for lesson 2012 and that
        // task ran to its end.
        idleUntil { DownloadTaskFactory.findLesson("2012")?.status == DownloadStatus.Completed.status }
        assertEquals(0, DownloadTaskFactory.countUnfinishedLessons())
    }

    /** A CC replay package left downloading, as the replay player saved its row, unpacks where the local player looks. */
    @Test fun anUnfinishedCcReplayUnpacksInItsOwnFolder() {
        val url = DownloadRobot.get("live/getInfo?liveId=5013").get("huodeOfflinePackageUrl").asString
        // The save path is built the way DownloadRobot.downloadCcReplay builds it, from the last
        // segment of the server's package URL, so this row matches the one the replay player
        // saves.
        val savePath = Storage.setCCVideoDir(DownloadRobot.app, "5013", url.substring(url.lastIndexOf("/") + 1))
        Live(liveId = "5013", termId = "101", type = DownloadType.CC.type, platform = PlatformType.CC.type, duration = 3600,
            title = "replay", image = "", url = url, localPath = savePath).apply { status = DownloadStatus.DownLoading.status }.save()
        restartApp()
        idleUntil { DownloadTaskFactory.findLive("5013")?.status == DownloadStatus.ZipFinish.status }
        val localPath = DownloadTaskFactory.findLive("5013")!!.localPath!!
        assertEquals("file:///$savePath", localPath)
        assertTrue(File(FileUtil.getUnzipDir(File(localPath)), "readme.txt").isFile)
    }
}
