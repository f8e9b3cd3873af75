/*
 * Exercises the downloader without any page. DownloadRobot starts a lesson or CC replay download,
 * and each test waits on the row DownloadTaskFactory keeps for it. It then checks the file on
 * disk, the unpacked package, or how TaskQueue handles a refused play auth. Before each test the
 * downloader's start steps run and the seeded user signs in.
 */
package com.syritra.qukeduo.downloader

import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.file.FileCleaner
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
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

@RunWith(RobolectricTestRunner::class)
class DownloadQueueTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Before fun start() {
        DownloadRobot.startLikeNApplication()
        signInSeededUser()
    }

    @Test fun aLessonVideoIsFetchedIntoItsFolderAndItsRowCompleted() {
        // downloadLesson reports whether the download was started.
        assertTrue(DownloadRobot.downloadLesson("2011", "201"))
        idleUntil { DownloadTaskFactory.findLesson("2011")?.status == DownloadStatus.Completed.status }
        val lesson = DownloadTaskFactory.findLesson("2011")!!
        val file = File(lesson.localPath.removePrefix("file:///"))
        assertTrue(file.path, file.isFile && file.length() > 0)
        assertEquals("app_qkd-video/2011", file.parentFile.parentFile.name + "/" + file.parentFile.name)
        assertEquals(file.length(), lesson.totalSize)
    }

    /** As the replay player's download button does for a CC replay. */
    @Test fun aCcReplayPackageIsFetchedAndUnpacked() {
        val savePath = DownloadRobot.downloadCcReplay("5013", "101", "replay")
        idleUntil { DownloadTaskFactory.findLive("5013")?.status == DownloadStatus.ZipFinish.status }
        // The row stores the returned save path as a file URI.
        assertEquals("file:///$savePath", DownloadTaskFactory.findLive("5013")!!.localPath)
        // readme.txt must sit in the directory FileCleaner.getTempFile derives from the save path,
        // which shows the package was unpacked.
        assertTrue(File(FileCleaner.getTempFile(File(savePath)), "readme.txt").isFile)
    }

    /** A lesson the user may not watch: the row is marked failed and its slot freed. */
    @Test fun aRefusedPlayAuthFailsTheDownload() {
        var error: Exception? = null
        DownloadRobot.downloadLesson("1022", "102")
        // The task is found by its tag, the lesson id, and its error callback is set only after
        // the download has started.
        TaskQueue.findTask("1022")!!.onErrorDetail = { _, e -> error = e }
        idleUntil { error != null }
        assertEquals(DownloadStatus.Failed.status, DownloadTaskFactory.findLesson("1022")!!.status)
        // The failed task no longer holds a place among the active tasks.
        assertTrue(TaskQueue.activeTask.none { it.tag == "1022" })
    }
}
