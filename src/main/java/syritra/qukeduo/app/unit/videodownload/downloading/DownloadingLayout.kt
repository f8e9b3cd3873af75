/*
 * Builds and drives a screen that lists unfinished video downloads, each a Lesson row, and keeps
 * the rows, the LitePal records and the DownloadManager tasks in step. createView must run first,
 * because it assigns the lateinit views and the adapter. getDownloadingVideoList then loads the
 * data and registers DownloadManager callbacks, which find a row by matching lessonId to the
 * task's sourceUrl and then update its status, progress or speed. Clicks on a row, the
 * all-pause/start control and the delete bar write the new status to the database first and change
 * the in-memory Lesson and the row view only if that update touched a row. Selection mode is a
 * separate state; while it is on, row clicks toggle checkboxes instead of downloads.
 */
package syritra.qukeduo.app.unit.videodownload.downloading

import android.content.ContentValues
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ViewFactory
import app.download.task.DownloadManager
import app.download.task.DownloadTask
import app.download.task.VideoStorage
import app.download.manager.VideoDownloader
import app.download.model2.DownloadStatus
import app.list.ItemViewFactory
import app.util.getAppString
import app.util.showToast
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
import syritra.qukeduo.app.R
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.base.BaseItemDecoration
import syritra.qukeduo.app.download.video.entity.Lesson
import syritra.qukeduo.app.unit.VideoStatusChangeEvent
import syritra.qukeduo.app.view.AllPauseOrStartView
import syritra.qukeduo.app.view.AllSelectorView
import syritra.qukeduo.app.view.dialog.CenterCommonDialog
import unnamed.ColorPalette

class DownloadingLayout : ViewFactory() {
    /**
     * Holds the context from createView until releaseContext clears it; after that, every
     * ctx?.runOnUiThread block and every finish through ctx is skipped.
     */
    private var ctx: Context? = null
    private lateinit var rvDownloadingVideoList: RecyclerView
    private var downloadingVideoAdapter: SuperAdapter<Lesson>? = null
    private lateinit var cvAllSelect: AllSelectorView
    private lateinit var cvAllPauseOrStartView: AllPauseOrStartView
    private var isSelector = false
    /**
     * The list last passed to getDownloadingVideoList; onDelete looks up indices in it and checks
     * it for emptiness to decide whether to close the screen.
     */
    private var originList: List<Lesson>? = null

    /**
     * Built on first use and reused for every delete; each delete click replaces its confirm
     * action, so confirming acts on the selection made at that click.
     */
    private val delDialog: CenterCommonDialog by lazy {
        CenterCommonDialog().apply {
            setContentText(getAppString(R.string.dialog_confirm_del_downloaded_content))
        }
    }

    /**
     * Called with the control's paused flag when the all-pause/start view is tapped;
     * getDownloadingVideoList replaces this no-op default with the real handler.
     */
    var onAllClick: (Boolean) -> Unit = {}

    /**
     * all() is true on an empty list, so an empty adapter shows the all-paused state, while a null
     * adapter or null data gives false.
     */
    private fun checkAllStartOrPause() {
        val isAllPaused = downloadingVideoAdapter?.data?.all {
            it.status == DownloadStatus.Pause.status
        } ?: false
        cvAllPauseOrStartView.setPause(isAllPaused)
    }

    /**
     * A null index, such as a failed lookup passed through from onDelete, does nothing; the row is
     * removed from the adapter data and only that position is refreshed.
     */
    private fun delItemAt(index: Int?) {
        index ?: return
        downloadingVideoAdapter?.data?.removeAt(index)
        downloadingVideoAdapter?.notifyItemRemoved(index)
    }

    private fun getSelectedCount(): Int {
        val selectCount = downloadingVideoAdapter?.data?.filter { it.isSelected }?.size ?: 0
        return selectCount
    }

    fun releaseContext() {
        ctx = null
    }

    /**
     * Returns early if the list is null or createView has not yet created the adapter, so no
     * callbacks are registered in those cases; originList is still stored before the checks.
     */
    fun getDownloadingVideoList(originList: List<Lesson>?) {
        this.originList = originList
        originList ?: return
        val adapter = downloadingVideoAdapter ?: return
        adapter.setData(originList)
        checkAllStartOrPause()
        // Each callback below finds its row by comparing lessonId with task.sourceUrl and returns
        // when no row matches; status is changed on the Lesson directly, and only the view update
        // is posted to the UI thread.
        DownloadManager.setOnStartCallback { task ->
            if (task.isIdle) {
                task.startSpeedTimer()
            }
            val index = adapter.data.indexOfFirst { lesson ->
                lesson.lessonId == task.sourceUrl
            }
            if (index < 0) {
                return@setOnStartCallback
            }
            // Set on the data before posting, so a row bound later still shows downloading even
            // when its holder is not laid out now.
            adapter.data[index].status = DownloadStatus.DownLoading.status
            ctx?.runOnUiThread {
                // findViewHolderForLayoutPosition gives null for rows that are off screen; those
                // rows pick up the new status from bindData when they scroll in.
                rvDownloadingVideoList.findViewHolderForLayoutPosition(index)
                    ?.itemView
                    ?.let {
                        when (it) {
                            is DownloadingVideoItem -> {
                                it.setVideoStatus(DownloadStatus.DownLoading.status)
                            }
                            else -> {
                            }
                        }
                    }
            }
        }

        DownloadManager.setOnProgressCallback { task, downloadSize, totalSize ->
            val index = adapter.data.indexOfFirst { lesson ->
                lesson.lessonId == task.sourceUrl
            }
            if (index < 0) {
                return@setOnProgressCallback
            }
            ctx?.runOnUiThread {
                if (task.isIdle) {
                    task.startSpeedTimer()
                }
                rvDownloadingVideoList.findViewHolderForLayoutPosition(index)
                    ?.itemView
                    ?.let {
                        when (it) {
                            is DownloadingVideoItem -> {
                                // Both sizes are divided by 1048576 and truncated, so for example
                                // 3,500,000 of 10,000,000 passes 3 and 9.
                                it.capacityWeight((downloadSize / 1048576f).toInt(),
                                    (totalSize / 1048576f).toInt())
                            }
                            else -> {
                            }
                        }
                    }
            }
        }

        DownloadManager.setOnSpeedCallback { task, speed ->
            val index = adapter.data.indexOfFirst { lesson ->
                lesson.lessonId == task.sourceUrl
            }
            if (index < 0) {
                return@setOnSpeedCallback
            }
            val lesson = adapter.data[index]
            // Speed reports for rows not marked as downloading, such as ones just paused, are
            // ignored.
            if (lesson.status != DownloadStatus.DownLoading.status) {
                return@setOnSpeedCallback
            }
            if (task.currentSize > 0) {
                // Only positive sizes are copied, so a zero report does not overwrite progress
                // that syncCurrentSize later writes to the database.
                lesson.currentSize = task.currentSize
            }
            ctx?.runOnUiThread {
                rvDownloadingVideoList.findViewHolderForLayoutPosition(index)
                    ?.itemView
                    ?.let {
                        when (it) {
                            is DownloadingVideoItem -> {
                                it.setSpeed(speed)
                            }
                            else -> {
                            }
                        }
                    }
            }
        }

        // A finished task removes its row and closes the activity once the list is empty; the next
        // waiting task is started even when no row matched.
        DownloadManager.setOnCompleteCallback { task ->
            val index = adapter.data.indexOfFirst { lesson ->
                lesson.lessonId == task.sourceUrl
            }
            if (index >= 0) {
                adapter.data.removeAt(index)
                adapter.notifyItemRemoved(index)
                if (adapter.data.isEmpty()) {
                    (ctx as? BaseActivity)?.finish()
                }
            }
            DownloadManager.startNextWaiting()
        }
        // The error argument is ignored; the row is only marked failed in memory and on screen,
        // with no database write here.
        DownloadManager.setOnErrorCallback { task, _ ->
            val index = adapter.data.indexOfFirst { lesson ->
                lesson.lessonId == task.sourceUrl
            }
            if (index >= 0) {
                adapter.data[index].status = DownloadStatus.Failed.status
                ctx?.runOnUiThread {
                    rvDownloadingVideoList.findViewHolderForLayoutPosition(index)
                        ?.itemView
                        ?.let {
                            when (it) {
                                is DownloadingVideoItem -> {
                                    it.setVideoStatus(DownloadStatus.Failed.status)
                                }
                                else -> {
                                }
                            }
                        }
                }
            }
        }
        adapter.setOnItemClickListener { view, _, pos ->
            if (isSelector) {
                if (view is DownloadingVideoItem) {
                    view.cbPerformClick()
                }
                return@setOnItemClickListener
            }
            val lesson = adapter.data[pos]
            val task = DownloadManager.findTask(lesson.lessonId) ?: return@setOnItemClickListener
            val toW2 = {
                if (lesson.status == DownloadStatus.DownLoading.status) {
                    onPause(view, lesson, task)
                } else {
                    onStart(view, lesson, task)
                }
            }
            // When isActiveFull is true, a downloading or waiting row is paused and any other row
            // is queued as waiting; otherwise the row toggles between pause and start.
            when (DownloadManager.isActiveFull()) {
                true -> {
                    when (lesson.status) {
                        DownloadStatus.DownLoading.status, DownloadStatus.Waiting.status -> {
                            onPause(view, lesson, task)
                        }
                        else -> {
                            onWait(view, lesson, task)
                        }
                    }
                }
                else -> toW2()
            }
            // Recomputed after each tap so the header control shows paused only when every row is
            // paused.
            checkAllStartOrPause()
        }

        // isPaused comes from the header control at the moment of the tap and selects pause-all or
        // start-all.
        onAllClick = { isPaused ->
            when (isPaused) {
                true -> {
                    onPauseAll(adapter.data)
                }
                else -> {
                    onStartAll(adapter.data)
                }
            }
        }

        cvAllSelect.run {
            // With nothing selected a toast is shown; otherwise deletion waits for the dialog's
            // confirm action, which needs a BaseActivity context for its fragment manager.
            onDelClick = {
                val selectedList =
                    downloadingVideoAdapter?.data?.filter { it.isSelected }
                if (selectedList.isNullOrEmpty()) {
                    ctx?.let { it.showToast(DownloadManager.getAppString(R.string.please_select_del_video)) }
                } else {
                    (ctx as? BaseActivity)?.run {
                        delDialog.setConfirmAction {
                            onDelete(selectedList, this)
                        }
                        delDialog.showIfNotShown(this.supportFragmentManager)
                    }
                }
            }
        }
    }

    /**
     * Counts the entries returned by refreshQueue and splits the list by that count; for example 5
     * rows and 2 entries mark rows 0 to 2 downloading and rows 3 and 4 waiting, and 7 entries mark
     * all 5 waiting. Only the database, the Lesson and the visible row are changed here.
     */
    private fun onStartAll(data: MutableList<Lesson>) {
        val validCount = DownloadManager.refreshQueue()
        val size = validCount.size
        data.forEachIndexed { index, lesson ->
            // the last `size` entries are set to waiting, the ones before them start
            when (index < data.size - size) {
                true -> {
                    ContentValues().apply {
                        put("status", DownloadStatus.DownLoading.status)
                    }.run {
                        LitePal.update(Lesson::class.java, this, lesson.id)
                    }.let {
                        if (it > 0) {
                            lesson.status = DownloadStatus.DownLoading.status
                            rvDownloadingVideoList.findViewHolderForLayoutPosition(index)
                                ?.itemView
                                ?.let { v ->
                                    when (v) {
                                        is DownloadingVideoItem -> {
                                            v.setVideoStatus(DownloadStatus.DownLoading.status)
                                        }
                                        else -> {
                                        }
                                    }
                                }
                        }
                    }
                }
                else -> {
                    ContentValues().apply {
                        put("status", DownloadStatus.Waiting.status)
                    }.run {
                        LitePal.update(Lesson::class.java, this, lesson.id)
                    }.let {
                        if (it > 0) {
                            lesson.status = DownloadStatus.Waiting.status
                            rvDownloadingVideoList.findViewHolderForLayoutPosition(index)
                                ?.itemView
                                ?.let { v ->
                                    when (v) {
                                        is DownloadingVideoItem -> {
                                            v.setVideoStatus(DownloadStatus.Waiting.status)
                                        }
                                        else -> {
                                        }
                                    }
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops every task first, then saves each row's status as paused together with the task's
     * current size; rows with no task are skipped.
     */
    private fun onPauseAll(data: MutableList<Lesson>) {
        DownloadManager.stopAll()
        data.forEachIndexed { index, lesson ->
            val task = DownloadManager.findTask(lesson.lessonId) ?: return@forEachIndexed
            val values = ContentValues().apply {
                put("status", DownloadStatus.Pause.status)
                put("currentSize", task.currentSize)
            }
            if (LitePal.update(Lesson::class.java, values, lesson.id) > 0) {
                lesson.status = DownloadStatus.Pause.status
                rvDownloadingVideoList.findViewHolderForLayoutPosition(index)
                    ?.itemView
                    ?.let {
                        when (it) {
                            is DownloadingVideoItem -> {
                                it.setVideoStatus(DownloadStatus.Pause.status)
                            }
                            else -> {
                            }
                        }
                    }
            }
        }

    }

    /**
     * Pauses the task and its speed timer, then saves it as waiting with the size reached so far.
     */
    private fun onWait(view: View, lesson: Lesson, task: DownloadTask) {
        DownloadManager.pauseTask(task)
        task.cancelSpeedTimer()
        ContentValues().apply {
            put("status", DownloadStatus.Waiting.status)
            put("currentSize", task.currentSize)
        }.run {
            LitePal.update(Lesson::class.java, this, lesson.id)
        }.let {
            if (it > 0) {
                lesson.status = DownloadStatus.Waiting.status
                // Unlike onStart and onPause, the view change here is posted through ctx, so
                // nothing changes on screen once the context is released.
                ctx?.runOnUiThread {
                    when (view) {
                        is DownloadingVideoItem -> {
                            view.setVideoStatus(DownloadStatus.Waiting.status)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the task before the database write, so the download runs even if the status update
     * touches no row.
     */
    private fun onStart(view: View, lesson: Lesson, task: DownloadTask) {
        DownloadManager.startTask(task)
        ContentValues().apply {
            put("status", DownloadStatus.DownLoading.status)
            put("currentSize", task.currentSize)
        }.run {
            LitePal.update(Lesson::class.java, this, lesson.id)
        }.let {
            if (it > 0) {
                lesson.status = DownloadStatus.DownLoading.status
                when (view) {
                    is DownloadingVideoItem -> {
                        view.setVideoStatus(DownloadStatus.DownLoading.status)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun onPause(view: View, lesson: Lesson, task: DownloadTask) {
        DownloadManager.stopTask(task)
        val values = ContentValues().apply {
            put("status", DownloadStatus.Pause.status)
            put("currentSize", task.currentSize)
        }
        // If the update touches no row, the Lesson and its view keep their old status even though
        // the task was already stopped.
        val r = LitePal.update(Lesson::class.java, values, lesson.id)
        if (r > 0) {
            lesson.status = DownloadStatus.Pause.status
        } else {
            return
        }
        when (view) {
            is DownloadingVideoItem -> {
                view.setVideoStatus(DownloadStatus.Pause.status)
            }
            else -> {
            }
        }
    }

    /**
     * For each lesson the database row is deleted first; if that deletes nothing, the lesson is
     * skipped and its task and file are left alone. Otherwise the row is removed, the task is
     * cancelled, the file at the lesson's video path is deleted if it exists, and the next waiting
     * task is started.
     */
    private fun onDelete(selectedList: List<Lesson>, activity: BaseActivity) {
        selectedList.forEach { lesson ->
            val r = LitePal.delete(Lesson::class.java, lesson.id)
            if (r > 0) {
                delItemAt(originList?.indexOf(lesson))
            } else {
                return@forEach
            }
            DownloadManager.findTask(sourceUrl = lesson.lessonId)?.let {
                DownloadManager.cancelTask(it)
            }
            VideoDownloader.getVideoPath(lesson.lessonId).run {
                File(this)
            }.let {
                if (it.exists()) {
                    VideoStorage.deleteFile(it)
                }
            }
            DownloadManager.startNextWaiting()
        }
        // Posted once after the whole batch, whatever the number of lessons deleted.
        VideoStatusChangeEvent().post()
        if (originList.isNullOrEmpty()) {
            activity.finish()
        }
    }

    /**
     * Writes each row's in-memory currentSize, as updated by the speed callback, back to its
     * database record.
     */
    fun syncCurrentSize() {
        downloadingVideoAdapter?.data?.forEach { lesson ->
            LitePal.update(Lesson::class.java, ContentValues().apply {
                put("currentSize", lesson.currentSize)
            }, lesson.id)
        }
    }

    override fun createView(ui: Context): View {
        ctx = ui
        return with(ui) {
            verticalLayout {
                // The header row is a fixed 60dip tall, and the list takes the remaining height
                // through weight 1 with a height of 0.
                layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    width = matchParent
                    height = matchParent
                }
                backgroundColor = ColorPalette.white
                relativeLayout {
                    cvAllPauseOrStartView = customView<AllPauseOrStartView> {
                        id = View.generateViewId()
                        onAllClick = { this@DownloadingLayout.onAllClick(this.isPaused()) }
                    }.lparams {
                        centerVertically()
                    }
                    view {
                        backgroundColor = ColorPalette.paleGray
                    }.lparams {
                        alignParentBottom()
                        width = matchParent
                        height = dip(0.5f)
                    }
                }.lparams {
                    width = matchParent
                    height = dip(60)
                }
                rvDownloadingVideoList = customView<RecyclerView> {
                    lparams {
                        height = 0
                        weight = 1f
                        width = matchParent
                    }
                    overScrollMode = 2
                    layoutManager = LinearLayoutManager(ui)
                    // Gives each item a 20dip left and 13dip right inset, with no vertical
                    // spacing.
                    addItemDecoration(object : BaseItemDecoration() {
                        override fun getAdapterItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            val context = context
                            outRect.set(context.dip(20),
                                context.dip(0), context.dip(13), context.dip(0))
                        }
                    })
                    downloadingVideoAdapter = SuperAdapter<Lesson>(emptyList(),
                        object : ItemViewFactory {
                            override fun getLayoutView(viewType: Int) = DownloadingVideoItem(ui).apply {
                                // Compares the selected count with the row count; for example 3 of
                                // 3 selected sets the select-all box checked, and 2 of 3 clears
                                // it. isDependent is set before isChecked each time.
                                setOnSelectChanged {
                                    val selectedCount = getSelectedCount()
                                    downloadingVideoAdapter?.data?.count().run {
                                        if (this == selectedCount) {
                                            cvAllSelect.isDependent = true
                                            cvAllSelect.getCbSelectButton().isChecked = true
                                        } else {
                                            cvAllSelect.isDependent = false
                                            cvAllSelect.getCbSelectButton().isChecked = false
                                        }
                                    }
                                }
                            }
                        }).apply {
                        // Every holder is a DownloadingVideoItem because getLayoutView builds only
                        // that type, so the cast relies on that.
                        setItemBinder { holder, _, _, item ->
                            (holder.itemView as DownloadingVideoItem).bindData(item)
                        }
                    }
                    adapter = downloadingVideoAdapter
                }
                cvAllSelect = customView<AllSelectorView> {
                    allSelectVisible = false
                    // Forwards the select bar's select-all events into setSelectAll.
                    onSelectAllClick = { isAllSelect, isAddOrDelete ->
                        setSelectAll(isAllSelect, isAddOrDelete)
                    }
                }
            }
        }
    }

    /**
     * With isAddOrDelete true the flag is applied to every row in both directions; with it false
     * only selecting all is applied, and a deselect leaves the rows as they are.
     */
    private fun setSelectAll(isAllSelect: Boolean, isAddOrDelete: Boolean = true) {
        when (isAddOrDelete) {
            true -> {
                downloadingVideoAdapter?.data?.forEach { it.isSelected = isAllSelect }
                downloadingVideoAdapter?.notifyDataSetChanged()
            }
            else -> {
                if (isAllSelect) {
                    downloadingVideoAdapter?.data?.forEach { it.isSelected = isAllSelect }
                    downloadingVideoAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Entering and leaving selection mode both clear every row's selection, then show or hide the
     * select bar and set the header control's mode.
     */
    fun setSelectMode(isSelector: Boolean) {
        this.isSelector = isSelector
        cvAllSelect.allSelectVisible = isSelector
        setSelectState(isSelector)
        cvAllPauseOrStartView.selectMode = isSelector
    }

    private fun setSelectState(isSelector: Boolean) {
        when (isSelector) {
            true -> {
                downloadingVideoAdapter?.data?.forEach {
                    it.setSelectState(true)
                    it.isSelected = false
                }
            }
            else -> {
                downloadingVideoAdapter?.data?.forEach {
                    it.setSelectState(false)
                    it.isSelected = false
                }
            }
        }
        // A full refresh rebinds every row, so the change to each Lesson's selection state reaches
        // rows already on screen.
        downloadingVideoAdapter?.notifyDataSetChanged()
    }
}
