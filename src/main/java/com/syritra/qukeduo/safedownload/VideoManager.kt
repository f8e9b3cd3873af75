/*
 * Schedules video downloads in a singleton that keeps three lists: every known task, up to three
 * running tasks, and a waiting queue. Callers start work through startTask, or register with
 * defaultAddTask and then launch with defaultStartAllTask. Each running task is enqueued with one
 * shared listener, which updates the matching Lesson row through LitePal and then forwards the
 * event to replaceable callback properties. When a task leaves the running list, notifyTaskChanges
 * promotes the earliest waiting task in taskList order.
 */
package com.syritra.qukeduo.safedownload

import android.content.ContentValues
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.UpdateEvent
import com.syritra.qukeduo.safedownload.entity.Lesson
import com.syritra.qukeduo.safedownload.entity.VideoStatus
import com.syritra.qukeduo.safedownload.repo.VideoRepo
import org.litepal.LitePal
import java.net.SocketTimeoutException

object VideoManager {
    /**
     * Cap on the running list, checked by isFullDownloadQueue and defaultAddTask.
     */
    private const val maxParallelRunningCount = 3
    /**
     * Tasks stay here after pausing or failing, so findTaskByTag can still find them, and their
     * order here decides who is promoted first.
     */
    private val taskList: MutableList<DownloadTask> = arrayListOf()             //任务池
    private val downloadingList: MutableList<DownloadTask> = arrayListOf()      //下载池
    private val waitingList: MutableList<DownloadTask> = arrayListOf()          //等待池

    var onStart: (task: DownloadTask) -> Unit = {}
    var onCompleted: (task: DownloadTask) -> Unit = {}
    var onError: (task: DownloadTask, e: Exception) -> Unit = { _, _ -> }
    var onProgress: (task: DownloadTask, currentOffset: Long, totalOffset: Long) -> Unit = { _, _, _ -> }
    var onSpeed: (task: DownloadTask, speed: String) -> Unit = { _, _ -> }
    /**
     * releaseCallBack does not reset this callback, unlike the other five.
     */
    var onCombinedError: (task: DownloadTask, e: Exception) -> Unit = { _, _ -> }

    //保证注册的监听一直存在
    private val combinedListener = object : DownloadListener {
        // notifyTaskChanges runs first and can fill a free slot. The Lesson is matched by lessonId
        // equal to the task tag, and onStart fires only when a row is found.
        override fun start(task: DownloadTask) {
            notifyTaskChanges()
            Logger.error("开始了 ==》tag = ${task.tag}")
            val findFirst = VideoRepo.getDownloadingVideoList().firstOrNull { it.lessonId == task.tag }
            if (findFirst != null) {
                val updateValues = ContentValues()
                updateValues.put("status", VideoStatus.DownLoading.status)
                updateValues.put("totalSize", task.totalOffset)
                LitePal.update(Lesson::class.java, updateValues, findFirst.id)

                this@VideoManager.onStart(task)
            }
        }

        override fun completed(task: DownloadTask) {
            // Cancels the task, drops it from every list and promotes a waiting task into the
            // freed slot.
            removeTask(task)
            val findFirst = VideoRepo.getDownloadingVideoList().firstOrNull { it.lessonId == task.tag }
            if (findFirst != null) {
                val updateValues = ContentValues()
                updateValues.put("status", VideoStatus.Completed.status)
                // Copies the size stored when the download started, so the row reads as fully
                // downloaded.
                updateValues.put("currentSize", findFirst.totalSize)
                updateValues.put("localPath", "file:///${task.localPath}")
                LitePal.update(Lesson::class.java, updateValues, findFirst.id)
            }
            Logger.error("完成了 ==》tag = ${task.tag}")
            UpdateEvent().send()
            this@VideoManager.onCompleted(task)
        }

        override fun error(task: DownloadTask, e: Exception) {
            Logger.error("错误 ==》tag = ${task.tag}，$e")
            //TODO 后台 ping  没有其他错误只有网络错误的情况下再重新下载
            if (e is SocketTimeoutException) {
                startTask(task)
                return
            }

            // The task stays in taskList, so a later startTask or startAllTask can retry it.
            removeFromWaitOrDownload(task)  //如果下载错误了把状态从下载中移除
            val findFirst = VideoRepo.getDownloadingVideoList().firstOrNull { it.lessonId == task.tag }
            if (findFirst != null) {
                val updateValues = ContentValues()
                updateValues.put("status", VideoStatus.Failed.status)
                updateValues.put("currentSize", task.currentOffset)   //下载中时，更新缓存大小

                LitePal.update(Lesson::class.java, updateValues, findFirst.id)
            }

            onCombinedError(task, e)
            this@VideoManager.onError(task, e)
        }

        override fun progress(task: DownloadTask, currentOffset: Long, totalOffset: Long) {
            this@VideoManager.onProgress(task, currentOffset, totalOffset)
        }

        override fun speed(task: DownloadTask, speed: String) {
            this@VideoManager.onSpeed(task, speed)
        }
    }

    /**
     * 添加一个新的下载任务
     */
    private fun addTask(task: DownloadTask) {
        // Duplicates are detected with contains, meaning equals on DownloadTask.
        if (!taskList.contains(task)) taskList.add(task)

        // Example: with three tasks running, a fourth task goes to waitingList and startTask
        // returns false.
        if (!isFullDownloadQueue() && !downloadingList.contains(task)) {
            downloadingList.add(task)
        } else {//如果下载队列已满则加入等待队列
            if (!waitingList.contains(task) && !downloadingList.contains(task))
                waitingList.add(task)
        }
    }

    /**
     * 开启一个下载任务
     */
    fun startTask(task: DownloadTask): Boolean {
        addTask(task) //先添加到总任务中
        // Also returns true for a task that is already running, and enqueues it again.
        return if (downloadingList.contains(task)) {   //判断任务是否能够开始
            task.enqueue(combinedListener)
            true
        } else {
            false
        }
    }

    /**
     * 判断任务是否在下载队列
     */
    fun isTaskStart(task: DownloadTask): Boolean {
        return downloadingList.contains(task)
    }

    fun removeTask(task: DownloadTask) {
        if (taskList.contains(task)) {
            taskList.remove(task)
        }
        pauseTask(task)//这里单独抽出来，方法复用
    }

    fun removeFromWaitOrDownload(task: DownloadTask) {
        if (downloadingList.contains(task)) downloadingList.remove(task)
        if (waitingList.contains(task)) waitingList.remove(task)
        notifyTaskChanges()
    }

    fun pauseTask(task: DownloadTask) {
        // The task is cancelled before the lists change, so the promotion that follows never runs
        // next to it.
        task.cancel() //这里需要先取消当前任务，正在执行的那种
        //先处理找到的任务是下载中的还是在等待中以及不合法的 在找一个等待中的开始下载
        removeFromWaitOrDownload(task)
    }

    fun toWaitQueue(task: DownloadTask) {
        if (downloadingList.contains(task)) downloadingList.remove(task)
        // Demoting frees a slot, so notifyTaskChanges may promote another waiting task, or this
        // same one if it comes first in taskList.
        if (!waitingList.contains(task)) waitingList.add(task)
        notifyTaskChanges()
    }

    //判断下载的任务是否已经满了
    fun isFullDownloadQueue(): Boolean {
        return downloadingList.size >= maxParallelRunningCount
    }

    fun findTaskByTag(tag: String): DownloadTask? {
        return taskList.firstOrNull { it.tag == tag }
    }

    //暂停所有
    fun pauseAllTask() {
        // Clears both queues without calling notifyTaskChanges, so nothing is promoted.
        taskList.forEach {
            it.cancel()
        }
        downloadingList.clear()
        waitingList.clear()
    }

    /**
     * 开始所以任务
     */
    fun startAllTask(): MutableList<DownloadTask> {
        // Snapshot of tasks that were already running, so they are not enqueued a second time.
        val startList = mutableListOf<DownloadTask>()
        downloadingList.forEach {
            startList.add(it)
        }
        waitingList.clear()
        //这样下载的始终保持在 maxParallelRunningCount 个，其他的都在等待中
        taskList
            .take(maxParallelRunningCount)
            .forEach {
                if (!startList.contains(it))
                    startTask(it)
            }
        taskList
            .filter { !downloadingList.contains(it) && !waitingList.contains(it) }
            .forEach {
                waitingList.add(it)
            }
        // Returns the live list, not a copy.
        return waitingList
    }

    /**
     * 当下载队列发生改变时，保持下载队列的状态
     */
    fun notifyTaskChanges() {
        // Promotes at most one task per call.
        if (isFullDownloadQueue()) {
            return
        }
        val task = taskList.firstOrNull { waitingList.contains(it) } ?: return
        waitingList.remove(task)
        if (!downloadingList.contains(task)) {
            downloadingList.add(task)
            task.enqueue(combinedListener)
        }
    }

    //默认添加任务
    fun defaultAddTask(task: DownloadTask, status: Int): Int {
        // Registers the task and returns the status to display without enqueueing it. Example:
        // with two running, the task joins downloadingList and gets DownLoading, while with three
        // it gets Waiting.
        var newStatus = VideoStatus.Pause.status
        if (!taskList.contains(task)) taskList.add(task)

        // A paused status is returned unchanged, and the task joins no queue.
        if (status == newStatus) return newStatus

        if (downloadingList.contains(task)) {
            newStatus = VideoStatus.DownLoading.status
        } else if (downloadingList.size < maxParallelRunningCount) {
            downloadingList.add(task)
            newStatus = VideoStatus.DownLoading.status
        } else {
            if (!waitingList.contains(task)) {
                waitingList.add(task)
            }
            newStatus = VideoStatus.Waiting.status
        }
        return newStatus
    }

    //默认开始所以任务
    fun defaultStartAllTask() {
        // Enqueues the tasks that defaultAddTask placed in the running list.
        downloadingList.forEach {
            startTask(it)
        }
    }

    fun releaseCallBack() {
        onStart = {}
        onCompleted = {}
        onError = { _, _ -> }
        onProgress = { _, _, _ -> }
        onSpeed = { _, _ -> }
    }
}
