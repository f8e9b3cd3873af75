/*
 * Schedules DownloadTask objects so that at most three are active at once. allTasks keeps every
 * known task in first-insertion order, and that order serves as priority; activeTasks holds the
 * running tasks and waitingTasks the queued ones. Tasks started here receive the private
 * stateListener. A start then promotes the next waiting task, an error frees the slot, and a
 * finish removes the task entirely.
 */
package com.syritra.qukeduo.downloader.queue

import com.syritra.qukeduo.downloader.callback.TaskStateListener
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.task2.DownloadTask

/**
 * @Description 任务队列池，最大并发任务数 3
 */

object TaskQueue {

    private val allTasks = mutableListOf<DownloadTask>()  // 所有任务列表
    private val activeTasks = mutableListOf<DownloadTask>()  // 活动中任务列表
    private val waitingTasks = mutableListOf<DownloadTask>()  // 等待中任务列表

    val activeTask: List<DownloadTask> get() = activeTasks  // 暴露给外部使用

    /**
     * 将任务加入队列，同步至三个列表中，若当前池未达上限，则更新状态为活动任务，反之则更新为等待任务
     */
    private fun enqueue(task: DownloadTask) {
        if (!allTasks.contains(task)) allTasks.add(task)
        // An active task stays active; otherwise it takes a free slot, or, with three slots busy,
        // joins waitingTasks once.
        if (!isFull() && !activeTasks.contains(task)) {
            activeTasks.add(task)
        } else if (!activeTasks.contains(task)) {
            if (!waitingTasks.contains(task))
                waitingTasks.add(task)
        }
    }

    /**
     * 开始任务状态回调
     * @return 是否开始
     */
    fun startTask(task: DownloadTask): Boolean {
        enqueue(task)
        // Only a task that ends up active is initialised and started; a waiting one returns false
        // untouched.
        return if (activeTasks.contains(task)) {
            task.init(task.type, stateListener)
            task.retryDownload()
            true
        } else
            false
    }

    /**
     * 用任务自身的课程信息更新任务
     */
    fun dispatch(task: DownloadTask?) {
        task?.updateCcBean(task.ccBean)
    }

    /**
     * 暂停全部
     */
    fun pauseAll() {
        allTasks.forEach { it.pause() }
        activeTasks.clear()
        waitingTasks.clear()
    }

    /**
     * 重新调整活动任务以及等待任务
     */
    fun rebalance(): MutableList<DownloadTask> {
        val preserved = ArrayList<DownloadTask>()
        activeTasks.forEach { preserved.add(it) }
        activeTasks.clear()
        activeTasks.addAll(preserved)
        waitingTasks.clear()

        // Only the first three tasks in insertion order go through startTask, which fills slots
        // while any remain. Example: active [C] and allTasks [A,B,C,D] give A and B started, C
        // kept, D waiting.
        allTasks.take(3).forEach {
            if (!preserved.contains(it)) startTask(it)
        }
        // Any task left unplaced is queued; the returned list is the internal waitingTasks itself.
        allTasks.filter { !activeTasks.contains(it) && !waitingTasks.contains(it) }.forEach {
            waitingTasks.add(it)
        }
        return waitingTasks
    }

    /**
     * 从所有任务队列中移除
     */
    fun removeTask(task: DownloadTask) {
        if (allTasks.contains(task)) allTasks.remove(task)
        cancelTask(task)
    }

    /**
     * 运转下一个任务的状态
     */
    fun promoteNext() {
        // Picks the earliest waiting task by allTasks order, so a waiting task absent from
        // allTasks is never promoted.
        if (isFull()) return
        val nextTask = allTasks.firstOrNull { waitingTasks.contains(it) }
        nextTask?.run {
            waitingTasks.remove(this)
            if (!activeTasks.contains(this)) {
                activeTasks.add(this)
                this.init(this.type, stateListener)
                this.retryDownload()
            }
        }
    }

    /**
     * 任务状态回调
     */
    private val stateListener = object : TaskStateListener {
        override fun onStarted(task: DownloadTask) {
            promoteNext()
        }

        override fun onFinished(task: DownloadTask) {
            removeTask(task)
        }

        // An error frees the slot but, unlike a finish, keeps the task in allTasks.
        override fun onError(task: DownloadTask, e: Exception) {
            finishTask(task)
        }
    }

    /**
     * 移出活动及等待列表后，运转下一个任务的状态
     */
    fun finishTask(task: DownloadTask) {
        // The slot is freed before promoteNext so that call sees room.
        if (activeTasks.contains(task)) activeTasks.remove(task)
        if (waitingTasks.contains(task)) waitingTasks.remove(task)
        promoteNext()
    }

    /**
     * 暂停时重新塞入等待队列
     */
    fun pauseTask(task: DownloadTask) {
        if (activeTasks.contains(task)) activeTasks.remove(task)
        if (!waitingTasks.contains(task)) waitingTasks.add(task)
        promoteNext()
    }

    fun cancelTask(task: DownloadTask) {
        task.pause()
        finishTask(task)
    }

    /**
     * @param task 任务
     * @return 当前任务最终更新的状态
     */
    fun updateState(task: DownloadTask, late: Int): Int {
        var current = DownloadStatus.Pause.status
        if (!allTasks.contains(task))
            allTasks.add(task)
        // When late equals the Pause status, the task stays paused and takes no slot.
        if (late == current) return current
        if (activeTasks.contains(task)) {
            current = DownloadStatus.DownLoading.status
        } else if (activeTasks.size < 3) {
            activeTasks.add(task)
            current = DownloadStatus.DownLoading.status
        } else if (!waitingTasks.contains(task)) {
            waitingTasks.add(task)
            current = DownloadStatus.Waiting.status
        }
        return current
    }

    // 重新启动全部活动任务
    fun restartActive() {
        activeTasks.forEach { startTask(it) }
    }

    fun isFull(): Boolean {
        return activeTasks.size >= 3
    }

    fun findTask(tag: String): DownloadTask? {
        allTasks.forEach {
            if (it.tag == tag) return it
        }
        return null
    }

}
