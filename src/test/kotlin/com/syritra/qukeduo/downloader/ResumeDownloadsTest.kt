package com.syritra.qukeduo.downloader

import android.content.ContentValues
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.DownloadType
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import syritra.qukeduo.app.application.DownloadErrorReporter
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.signInSeededUser

/** The restore at start: downloads left unfinished in the database run again. */
@RunWith(RobolectricTestRunner::class)
class ResumeDownloadsTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Before fun start() {
        DownloadRobot.startLikeNApplication()
        signInSeededUser()
    }

    /** TEMPORARY, until NApplication is in the build: the lesson steps of its resumeDownloads. */
    private fun resumeDownloads() {
        DownloadTaskFactory.findUnfinishedLessons().forEach {
            DownloadTaskFactory().createLessonTask(it.lessonId, DownloadType.ALI.type, false).apply {
                tag = it.lessonId
                val status = TaskQueue.updateState(this, it.status)
                LitePal.update(Lesson::class.java, ContentValues().apply { put("status", status) }, it.id)
            }
        }
        DownloadTaskFactory.findUnfinishedLessons().forEach {
            TaskQueue.findTask(it.lessonId)?.onError = DownloadErrorReporter
        }
        TaskQueue.restartActive()
    }

    @Test fun anUnfinishedLessonDownloadsAgain() {
        Lesson("2012", "c-biz", "谈论爱好", "", "", "").apply { status = DownloadStatus.DownLoading.status }.save()
        resumeDownloads()
        idleUntil { DownloadTaskFactory.findLesson("2012")?.status == DownloadStatus.Completed.status }
        assertEquals(0, DownloadTaskFactory.countUnfinishedLessons())
    }
}
