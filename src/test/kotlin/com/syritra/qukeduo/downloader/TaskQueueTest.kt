/*
 * Drives the shared TaskQueue directly with bare DownloadTask objects, without the database or a
 * server. Each test uses tags of its own and removes all its tasks at the end, because the queue's
 * lists live in a process-wide object.
 */
package com.syritra.qukeduo.downloader

import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.downloader.task2.DownloadTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The queue's rules: at most three tasks run, the rest wait and move up in the order they came. */
@RunWith(RobolectricTestRunner::class)
class TaskQueueTest {

    private fun task(tag: String) = DownloadTask().also { it.tag = tag; it.fileName = tag }

    @Test fun aFourthTaskWaitsUntilASlotIsFree() {
        val tasks = (1..4).map { task("q$it") }
        // There are three slots, so the first three startTask calls answer true and the fourth
        // task is put to wait and answers false.
        assertEquals(listOf(true, true, true, false), tasks.map { TaskQueue.startTask(it) })
        assertTrue(TaskQueue.isFull())
        // Finishing q1 frees a slot, so the waiting q4 moves into the active list.
        TaskQueue.finishTask(tasks[0])
        assertTrue(TaskQueue.activeTask.contains(tasks[3]))
        tasks.forEach { TaskQueue.removeTask(it) }
        assertFalse(TaskQueue.isFull())
    }

    @Test fun aWaitingTaskStartsWhenARestartedTaskFinishes() {
        val tasks = (1..4).map { task("r$it") }
        tasks.forEach { TaskQueue.startTask(it) }
        TaskQueue.restartActive()
        TaskQueue.finishTask(tasks[0])
        assertTrue(TaskQueue.activeTask.contains(tasks[3]))
        tasks.forEach { TaskQueue.removeTask(it) }
    }

    @Test fun aRestoredPausedTaskTakesNoSlot() {
        val paused = task("p1")
        assertEquals(DownloadStatus.Pause.status, TaskQueue.updateState(paused, DownloadStatus.Pause.status))
        // With no task active, a restored Waiting task starts at once and comes back as
        // DownLoading, while a restored Pause stays Pause.
        assertEquals(DownloadStatus.DownLoading.status, TaskQueue.updateState(task("p2"), DownloadStatus.Waiting.status))
        assertFalse(TaskQueue.activeTask.contains(paused))
        // findTask finds both tasks by tag, so updateState put them into the queue, and they have
        // to be removed like the others.
        listOf("p1", "p2").forEach { TaskQueue.removeTask(TaskQueue.findTask(it)!!) }
    }
}
