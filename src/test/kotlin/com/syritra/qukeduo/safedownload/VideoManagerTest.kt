/*
 * Runs VideoManager tasks built by VideoRepo against the test server. The first test saves a
 * lesson row and creates its task tagged with the lesson id. It starts the task and waits until
 * the row is Completed and its local path names a real file. The second test checks that
 * startAllTask leaves an already started task started, then removes it.
 */
package com.syritra.qukeduo.safedownload

import com.syritra.qukeduo.downloader.DownloadRobot
import com.syritra.qukeduo.safedownload.entity.Lesson
import com.syritra.qukeduo.safedownload.entity.VideoStatus
import com.syritra.qukeduo.safedownload.repo.VideoRepo
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.signInSeededUser
import java.io.File

/** The older lesson downloader: a task from VideoRepo run by VideoManager. */
@RunWith(RobolectricTestRunner::class)
class VideoManagerTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Test fun aLessonVideoIsFetchedAndItsRowCompleted() {
        // Only this test starts the app and signs in; the second test relies on neither.
        DownloadRobot.startLikeNApplication()
        signInSeededUser()
        // The lesson row is saved before its task is created, and the download's status is later
        // read from this row.
        Lesson("2011", "c-biz", "自我介绍", "", "", "").save()
        val task = VideoRepo().createDownloadTask("2011", false).apply { tag = "2011" }
        assertTrue(VideoManager.startTask(task))
        idleUntil { VideoRepo.findLessonByLessonId("2011")?.status == VideoStatus.Completed.status }
        assertTrue(File(VideoRepo.findLessonByLessonId("2011")!!.localPath.removePrefix("file:///")).isFile)
    }

    @Test fun startAllKeepsARunningTaskRunning() {
        val task = DownloadTask()
        assertTrue(VideoManager.startTask(task))
        VideoManager.startAllTask()
        assertTrue(VideoManager.isTaskStart(task))
        // Removes the task so it does not stay registered with VideoManager.
        VideoManager.removeTask(task)
    }
}
