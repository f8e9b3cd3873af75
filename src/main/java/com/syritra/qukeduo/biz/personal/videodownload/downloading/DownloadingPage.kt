/*
 * Builds a page that lists unfinished downloads, with three parts: a header bar holding an
 * all-pause/start control, a RecyclerView of DownloadBean rows, and a bottom bar for select-all
 * and delete. createView must run before setDownloadBeans, because setDownloadBeans needs the
 * adapter and the lateinit views that createView makes. setDownloadBeans binds the list and
 * attaches row callbacks to each matching TaskQueue task. The pause, resume, wait, delete and bulk
 * methods first change TaskQueue, then write the new status to a LitePal Lesson or Live row keyed
 * by bean.id. They copy that status into the bean and its visible row only when the update touched
 * a row.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.customview.AllSelectorView
import com.syritra.qukeduo.basebusiness.dialog.CenterCommonDialog
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.biz.personal.customview.AllPauseOrStartView
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory.DownloadDao
import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.entity.Live
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.downloader.task2.DownloadTask
import com.blankj.utilcode.util.FileUtils
import com.syritra.qukeduo.network.base.UpdateEvent
import com.zalrerex.sdk.offline.PlaybackDownloader

import java.io.File

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.litepal.LitePal
import unnamed.ThemeColors

class DownloadingPage : ViewCreator() {
    /**
     * Nullable so clearContext can drop it; waitItem's UI update is skipped while it is null.
     */
    internal var context: Context? = null
    private lateinit var cvAllPauseOrStartView: AllPauseOrStartView
    internal lateinit var rvDownloadingVideoList: RecyclerView
    internal var adapter: SuperAdapter<DownloadBean>? = null
    internal lateinit var cvAllSelect: AllSelectorView
    internal var selectMode = false
    /**
     * Last list passed to setDownloadBeans, stored even when null; deleteItems looks up row
     * indices in it and checks it for emptiness.
     */
    private var downloadBeans: List<DownloadBean>? = null

    /**
     * Does nothing until setDownloadBeans replaces it with a SelectAllChangeListener built for the
     * current list; only this class can reassign it.
     */
    var selectListener: (Boolean) -> Unit = EmptyBooleanAction()
        private set

    /**
     * Built by DeleteDialogFactory on first access, not when the page is created.
     */
    internal val delDialog: CenterCommonDialog by lazy(DeleteDialogFactory)

    // 显示正在下载的列表
    override fun createView(ctx: Context): View {
        context = ctx

        // Runs the Anko builders with ctx as receiver, so every child view is created with the
        // page's context.
        val result = with(ctx) {
            // 页面容器
            verticalLayout {
                lparams(width = matchParent, height = matchParent)
                backgroundColor = ThemeColors.getWhite()
                // 按钮布局
                relativeLayout {
                    // 全部暂停/开始按钮
                    cvAllPauseOrStartView = customView<AllPauseOrStartView> {
                        id = View.generateViewId()
                        // The click action gets the control itself, its header layout, this page
                        // and ctx, so it can reach the page's pause and schedule methods.
                        onAllClick = PauseOrStartClickAction(this@customView, this@relativeLayout, this@DownloadingPage, ctx)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        centerVertically()
                    }
                    // 分割线
                    view {
                        backgroundColor = ThemeColors.getLightGray()
                    }.lparams(width = matchParent, height = dip(0.5f)) {
                        alignParentBottom()
                    }
                }.lparams(width = matchParent, height = dip(60))
                // 下载列表
                rvDownloadingVideoList = customView<RecyclerView> {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    layoutManager = LinearLayoutManager(ctx)

                    addItemDecoration(DownloadingItemDecoration(this@customView))
                    // Starts with an empty list; real rows arrive only through setDownloadBeans.
                    // The same adapter is stored on the page and set on the RecyclerView.
                    this@DownloadingPage.adapter = SuperAdapter<DownloadBean>(emptyList(), DownloadingItemViewFactory(this@verticalLayout, this@DownloadingPage, ctx)).also {
                        it.setItemBinder(DownloadItemBinder)
                    }
                    this.adapter = this@DownloadingPage.adapter
                }.lparams(width = matchParent, height = 0) {
                    // Zero height with weight 1 makes the list take all space left between the
                    // 60dp header and the bottom bar.
                    weight = 1f
                }
                cvAllSelect = customView<AllSelectorView> {
                    // Hidden until setSelectMode(true) makes the select-all bar visible.
                    allSelectVisible = false
                    onSelectAllClick = { selected, invert ->
                        setAllSelected(selected, invert)
                    }
                }
            }
        }

        return result
    }

    /**
     * Acts only when invert or selected is true, so (false, false) changes nothing; (true, false)
     * selects every row and (false, true) clears every row.
     */
    private fun setAllSelected(selected: Boolean, invert: Boolean) {
        if (invert || selected) {
            adapter?.data?.forEach {
                it.isSelected = selected
            }
            adapter?.notifyDataSetChanged()
        }
    }

    // 设置选择模式切换
    fun setSelectMode(enabled: Boolean) {
        selectMode = enabled
        cvAllSelect.allSelectVisible = enabled
        // Entering or leaving select mode also clears every row's isSelected, so no earlier
        // selection survives a mode switch.
        setAllItemsSelectState(enabled)
        cvAllPauseOrStartView.isSelectMode = enabled
    }

    private fun setAllItemsSelectState(
            enabled: Boolean
    ) {
        adapter?.data?.forEach {
            it.isSelectState = enabled
            it.isSelected = false
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Returns 0 when the adapter or its data is null.
     */
    internal fun countSelected() = adapter?.data?.filter { it.isSelected }?.size ?: 0

    /**
     * A null position, which comes from a null downloadBeans, is ignored.
     */
    private fun removeItem(position: Int?) {
        if (position != null) {
            adapter?.data?.removeAt(position)
            adapter?.notifyItemRemoved(position)
        }
    }

    // 填充列表并设置每一行的监听
    fun setDownloadBeans(beans: List<DownloadBean>?) {
        // If beans is null, or createView has not yet made the adapter, only the field is updated.
        downloadBeans = beans
        if (beans != null) {
            val superAdapter = adapter
            if (superAdapter != null) {
                superAdapter.data = beans
                // Runs after the data is assigned, so the header's pause state reflects the new
                // list.
                updatePauseState()
                // 设置每一行的回调
                beans.forEach { bean ->
                    val task = when {
                        !TextUtils.isEmpty(bean.lessonId) -> TaskQueue.findTask(bean.lessonId!!)
                        !TextUtils.isEmpty(bean.htCourseId) -> TaskQueue.findTask(bean.htCourseId!!)
                        else -> TaskQueue.findTask(bean.liveId!!)
                    }
                    // A bean with no matching task in TaskQueue gets no callbacks.
                    task?.apply {
                        // Each callback gets the bean, the adapter, the list (twice) and this
                        // page, so it can update the row and the list state.
                        onDownloading = TaskStartListener(bean, superAdapter, beans, this@DownloadingPage, beans)
                        onProgress = TaskProgressListener(bean, superAdapter, beans, this@DownloadingPage, beans)
                        onSpeed = TaskSpeedListener(bean, superAdapter, beans, this@DownloadingPage, beans)
                        onFinished = TaskRemoveListener(bean, superAdapter, beans, this@DownloadingPage, beans)
                        onError = DownloadFailedAction(bean, superAdapter, beans, this@DownloadingPage, beans)
                        onZipStart = UnzipStartAction(bean, superAdapter, beans, this@DownloadingPage, beans)
                        onZipFinish = RemoveTaskAction(bean, superAdapter, beans, this@DownloadingPage, beans)
                        onZipError = UnzipErrorAction(bean, superAdapter, beans, this@DownloadingPage, beans)
                    }
                }

                // Item clicks, the select-all listener and the delete action are rebuilt on every
                // call, so they always capture the latest list.
                superAdapter.setItemClickListener(ItemClickListener(superAdapter, beans, this, beans))
                selectListener = SelectAllChangeListener(superAdapter, beans, this, beans)
                cvAllSelect.onDelClick = DeleteSelectedAction(beans, this, beans)
            }
        }
    }

    // 暂停列表的下载项
    internal fun pauseItem(view: View, bean: DownloadBean, task: DownloadTask) {
        // The task is cancelled before Pause is saved, so the stored currentSize is the size at
        // the moment it stopped.
        TaskQueue.cancelTask(task)
        // An empty lessonId means the bean is kept in the Live table; otherwise it is in the
        // Lesson table.
        val result = if (TextUtils.isEmpty(bean.lessonId)) {
            LitePal.update(Live::class.java, ContentValues().apply {
                put("status", DownloadStatus.Pause.status)
                put("currentSize", task.currentSize)
            }, bean.id.toLong())
        } else {
            LitePal.update(Lesson::class.java, ContentValues().apply {
                put("status", DownloadStatus.Pause.status)
                put("currentSize", task.currentSize)
            }, bean.id.toLong())
        }
        // LitePal.update returns the number of rows changed; the bean and view change only when it
        // is positive, and the safe cast skips any view that is not a DownloadingVideoItem.
        if (result > 0) {
            bean.status = DownloadStatus.Pause.status
            (view as? DownloadingVideoItem)?.videoStatus = DownloadStatus.Pause.status
        }
    }

    // 重新开始或开始下载列表的下载项
    internal fun resumeItem(
            view: View,
            bean: DownloadBean, task: DownloadTask
    ) {
        // Four cases: a Live bean, a Lesson with htCourseId, a Lesson whose status is below
        // Completed, or any other Lesson, which is dispatched and marked ZipStart instead of
        // restarted.
        if (TextUtils.isEmpty(bean.lessonId)) {
            TaskQueue.startTask(task)
            val result = LitePal.update(
                    Live::class.java, ContentValues().apply {
                put("status", DownloadStatus.DownLoading.status)
                put("currentSize", task.currentSize)
            }, bean.id.toLong()
            )
            if (result > 0) {
                bean.status = DownloadStatus.DownLoading.status
                (view as? DownloadingVideoItem)?.videoStatus = DownloadStatus.DownLoading.status
            }
        } else {
            if (!TextUtils.isEmpty(bean.htCourseId)) {
                TaskQueue.startTask(task)
                val result = LitePal.update(
                        Lesson::class.java, ContentValues().apply {
                    put("status", DownloadStatus.DownLoading.status)
                    put("currentSize", task.currentSize)
                }, bean.id.toLong()
                )
                if (result > 0) {
                    bean.status = DownloadStatus.DownLoading.status
                    (view as? DownloadingVideoItem)?.videoStatus = DownloadStatus.DownLoading.status
                }
            } else {
                // Relies on the numeric order of status codes: any code below Completed still
                // needs downloading.
                if (bean.status < DownloadStatus.Completed.status) {
                    TaskQueue.startTask(task)
                    val result = LitePal.update(
                            Lesson::class.java, ContentValues().apply {
                        put("status", DownloadStatus.DownLoading.status)
                        put("currentSize", task.currentSize)
                    }, bean.id.toLong()
                    )
                    if (result > 0) {
                        bean.status = DownloadStatus.DownLoading.status
                        (view as? DownloadingVideoItem)?.videoStatus = DownloadStatus.DownLoading.status
                    }
                } else {
                    // The last case uses dispatch rather than startTask and saves no currentSize,
                    // only the ZipStart status.
                    TaskQueue.dispatch(task)
                    val result = LitePal.update(
                            Lesson::class.java, ContentValues().apply {
                        put("status", DownloadStatus.ZipStart.status)
                    }, bean.id.toLong()
                    )
                    if (result > 0) {
                        bean.status = DownloadStatus.ZipStart.status
                        (view as? DownloadingVideoItem)?.videoStatus = DownloadStatus.ZipStart.status
                    }
                }
            }
        }
    }

    // 等待一项下载
    internal fun waitItem(
            view: View,
            bean: DownloadBean, task: DownloadTask
    ) {
        // The task is paused in the queue and its timer stopped before Waiting is saved with its
        // current size.
        TaskQueue.pauseTask(task)
        task.stopTimer()
        val result = if (TextUtils.isEmpty(bean.lessonId)) {
            LitePal.update(Live::class.java, ContentValues().apply {
                put("status", DownloadStatus.Waiting.status)
                put("currentSize", task.currentSize)
            }, bean.id.toLong())
        } else {
            LitePal.update(Lesson::class.java, ContentValues().apply {
                put("status", DownloadStatus.Waiting.status)
                put("currentSize", task.currentSize)
            }, bean.id.toLong())
        }
        if (result > 0) {
            bean.status = DownloadStatus.Waiting.status
            // The row update is posted to the UI thread through context, so it is skipped once
            // clearContext has run.
            context?.runOnUiThread {
                (view as? DownloadingVideoItem)?.videoStatus = DownloadStatus.Waiting.status
            }
        }
    }

    // 批量删除下载项
    internal fun deleteItems(
            list: List<DownloadBean>,
            activity: BaseActivity
    ) {
        // Each bean's database row is deleted first; its list row, queued task and local files are
        // removed only if that delete removed a row.
        list.forEach {
            val deleted = if (!TextUtils.isEmpty(it.lessonId)) {
                LitePal.delete(Lesson::class.java, it.id.toLong())
            } else {
                LitePal.delete(Live::class.java, it.id.toLong())
            }
            if (deleted > 0) {
                // The index comes from downloadBeans and is then used to remove from the adapter's
                // data.
                removeItem(downloadBeans?.indexOf(it))
                if (!TextUtils.isEmpty(it.lessonId)) {
                    TaskQueue.findTask(it.lessonId!!)?.let {
                        TaskQueue.removeTask(it)
                    }

                    val videoPath = DownloadDao.getLessonVideoPath(it.lessonId!!)
                    val file = File(videoPath)
                    if (file.exists()) {
                        FileUtils.delete(file)
                    }
                } else {
                    if (!TextUtils.isEmpty(it.htCourseId)) {
                        TaskQueue.findTask(it.htCourseId!!)?.let {
                            TaskQueue.removeTask(it)
                        }
                        // An htCourseId download is removed through PlaybackDownloader, which
                        // deletes it and drops its observer, instead of deleting a local file.
                        PlaybackDownloader.getInstance().deleteDownload(it.htCourseId)
                        PlaybackDownloader.getInstance().removeObserver(it.htCourseId)
                    } else {
                        TaskQueue.findTask(it.liveId!!)?.let {
                            TaskQueue.removeTask(it)
                        }

                        val videoPath = DownloadDao.getLiveVideoPath(it.liveId!!)
                        val file = File(videoPath)
                        if (file.exists()) {
                            FileUtils.delete(file)
                        }
                    }
                }
                // Called after each successful delete, so TaskQueue can move to its next task once
                // per removed bean.
                TaskQueue.promoteNext()
            }
        }

        // Sent once after the whole batch, not once per bean.
        UpdateEvent().send()

        // The comparison with false is true both for an empty list and for a null downloadBeans,
        // so either one finishes the activity.
        if (downloadBeans?.isEmpty() != false) {
            activity.finish()
        }
    }

    // 全部暂停
    internal fun pauseItems(list: List<DownloadBean>) {
        // All queue tasks are paused first; each bean is then saved as Pause with its task's
        // currentSize.
        TaskQueue.pauseAll()
        list.forEachIndexed { i, bean ->
            val result = if (!TextUtils.isEmpty(bean.lessonId)) {
                TaskQueue.findTask(bean.lessonId!!)?.let {
                    LitePal.update(Lesson::class.java, ContentValues().apply {
                        put("status", DownloadStatus.Pause.status)
                        put("currentSize", it.currentSize)
                    }, bean.id.toLong())
                } ?: -1
            } else {
                if (!TextUtils.isEmpty(bean.htCourseId)) {
                    TaskQueue.findTask(bean.htCourseId!!)?.let {
                        LitePal.update(Live::class.java, ContentValues().apply {
                            put("status", DownloadStatus.Pause.status)
                            put("currentSize", it.currentSize)
                        }, bean.id.toLong())
                    } ?: -1
                } else {
                    TaskQueue.findTask(bean.liveId!!)?.let {
                        LitePal.update(Live::class.java, ContentValues().apply {
                            put("status", DownloadStatus.Pause.status)
                            put("currentSize", it.currentSize)
                        }, bean.id.toLong())
                    } ?: -1
                }
            }

            if (result > 0) {
                bean.status = DownloadStatus.Pause.status
                (rvDownloadingVideoList.findViewHolderForLayoutPosition(i)?.itemView as? DownloadingVideoItem)?.videoStatus = DownloadStatus.Pause.status
            }
        }
    }

    // 全部开始
    internal fun scheduleItems(list: List<DownloadBean>) {
        // rebalance returns the waiting tasks. The first list.size minus waitings.size beans are
        // saved as DownLoading and the rest as Waiting. For example, with 5 beans and 2 waiting,
        // indexes 0 to 2 become DownLoading and 3 to 4 become Waiting, which assumes the list
        // order matches the queue order.
        val waitings = TaskQueue.rebalance()
        val dlSize = list.size - waitings.size
        list.forEachIndexed { i, bean ->
            if (i < dlSize) {
                val result = if (TextUtils.isEmpty(bean.lessonId)) {
                    LitePal.update(Live::class.java, ContentValues().apply {
                        put("status", DownloadStatus.DownLoading.status)
                    }, bean.id.toLong())
                } else {
                    LitePal.update(Lesson::class.java, ContentValues().apply {
                        put("status", DownloadStatus.DownLoading.status)
                    }, bean.id.toLong())
                }

                if (result > 0) {
                    bean.status = DownloadStatus.DownLoading.status
                    (rvDownloadingVideoList.findViewHolderForLayoutPosition(i)?.itemView as? DownloadingVideoItem)?.videoStatus = DownloadStatus.DownLoading.status
                }
            } else {
                val result = if (TextUtils.isEmpty(bean.lessonId)) {
                    LitePal.update(Live::class.java, ContentValues().apply {
                        put("status", DownloadStatus.Waiting.status)
                    }, bean.id.toLong())
                } else {
                    LitePal.update(Lesson::class.java, ContentValues().apply {
                        put("status", DownloadStatus.Waiting.status)
                    }, bean.id.toLong())
                }
                if (result > 0) {
                    bean.status = DownloadStatus.Waiting.status
                    (rvDownloadingVideoList.findViewHolderForLayoutPosition(i)?.itemView as? DownloadingVideoItem)?.videoStatus = DownloadStatus.Waiting.status
                }
            }
        }
    }

    // 根据列表的暂停状态更新全部暂停的状态
    internal fun updatePauseState() {
        // all() returns true on an empty list, so an empty list shows the paused state; a null
        // adapter or null data gives false.
        val allPause = adapter?.data?.all {
            (it.status == DownloadStatus.Pause.status || it.status == DownloadStatus.Failed.status)
        } == true
        cvAllPauseOrStartView.isPause = allPause
    }

    /**
     * Called when the host goes away, so later work does not post UI updates through a stale
     * context.
     */
    fun clearContext() {
        context = null
    }

    /**
     * Saves only currentSize for each row, leaving its status unchanged; the table is chosen by
     * lessonId as elsewhere.
     */
    fun saveProgress() {
        adapter?.data?.forEach {
            val result = ContentValues().apply {
                put("currentSize", it.currentSize)
            }
            if (TextUtils.isEmpty(it.lessonId)){
                LitePal.update(Live::class.java, result, it.id.toLong())
            }else{
                LitePal.update(Lesson::class.java, result, it.id.toLong())
            }
        }
    }
}
