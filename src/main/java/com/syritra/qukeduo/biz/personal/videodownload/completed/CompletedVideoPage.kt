/*
 * Shows a page of finished downloads: a bar with the term title and a "more" link, a list that
 * mixes CompletedIndex header rows with DownloadBean video rows, and a bottom bar for select-all
 * and delete. initData fills the adapter, and refreshTips then removes any header whose section
 * has no videos. In normal mode a tap turns a video into a Lesson or Live and opens a local
 * player. setSelectMode switches taps to toggling selection. Deleting clears database rows, files
 * or playback downloads, removes list rows and sends UpdateEvent. createView must run before term
 * or setSelectMode is used, because both touch lateinit views.
 */
package com.syritra.qukeduo.biz.personal.videodownload.completed

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.adapter.ItemTypeDelegate
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import com.syritra.qukeduo.basebusiness.customview.AllSelectorView
import com.syritra.qukeduo.basebusiness.dialog.CenterCommonDialog
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.BaseItemDecoration
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.biz.personal.videodownload.player.playback.LocalPlaybackActivity
import com.syritra.qukeduo.biz.personal.videodownload.player.vod.LoaclVodActivity
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.downloader.entity.CompletedIndex
import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.entity.Live
import com.syritra.qukeduo.downloader.entity.Term
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import com.blankj.utilcode.util.FileUtils
import com.syritra.qukeduo.network.base.UpdateEvent
import com.zalrerex.sdk.offline.PlaybackDownloader
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.litepal.LitePal
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import java.io.File

class CompletedVideoPage : ViewCreator() {

    /**
     * Setting the term also writes its title into the header text, and a null term clears it. Both
     * player launches in the click listener only happen while a term is set.
     */
    var term: Term? = null
        set(value) {
            field = value
            txtTermName.text = value?.title
        }

    private lateinit var llTitleContainer: LinearLayout

    private lateinit var txtTermName: TextView
    private lateinit var txtMore: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * The adapter holds a mixed list of CompletedIndex headers and DownloadBean videos. It stays
     * null until createView builds it, so every use goes through a safe call.
     */
    private var adapter: SuperAdapter<Any>? = null
    private lateinit var cvAllSelect: AllSelectorView

    /**
     * This is the list last passed to initData. Tap handling reads entries from it by index, and
     * deletion looks up positions in it.
     */
    private var items: List<Any>? = null
    /**
     * When true, a tap toggles a row's selection instead of opening a player. Only setSelectMode
     * changes it.
     */
    private var selectMode = false
    private var startPosition = -1
    private var endPosition = -1
    /**
     * The dialog is built once and reused. Each delete click replaces its onConfirm, so the
     * confirm action always deletes the selection from that click.
     */
    private val delDialog by lazy { CenterCommonDialog().apply { setContent(str(R.string.syritra_qukeduo_common_tip_delete_selected)) } }

    // 按可用状态区分的文字颜色
    private val textColorSelector by lazy {
        val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
        )

        val colors = intArrayOf(
                ColorPalette.parseColor("#6981ff"),
                ColorPalette.parseColor("#aaaaaa")
        )

        // States are matched in order, so the link is blue while enabled and gray while disabled.
        // setSelectMode toggles which one shows.
        ColorStateList(states, colors)
    }

    override fun createView(context: Context): View = with(context) {
        verticalLayout {
            backgroundColor = ColorPalette.lightGray
            layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)

            constraintLayout {
                backgroundColor = ColorPalette.lightGray

                // The term name takes all spare width through weight 1 and ends with an ellipsis,
                // which keeps the "more" link pinned at the right edge.
                llTitleContainer = linearLayout {
                    id = View.generateViewId()
                    backgroundColor = ColorPalette.white
                    gravity = Gravity.CENTER_VERTICAL

                    txtTermName = addText {
                        id = View.generateViewId()
                        textSize = 17f
                        textColor = ColorPalette.parseColor("#383950")
                        singleLine = true
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams {
                        weight = 1f
                        leftMargin = dip(18)
                    }

                    txtMore = addText(str(R.string.syritra_qukeduo_video_download_completed_tips_more)) {
                        id = View.generateViewId()
                        textSize = 15f
                        setTextColor(textColorSelector)
                        setPadding(dip(20), 0, dip(20), 0)
                        setCompoundDrawables(null, null, ContextCompat.getDrawable(context, R.drawable.icon_arrow_right_blue)?.apply {
                            setBounds(0, 0, minimumWidth, minimumHeight)
                        }, null)
                        compoundDrawablePadding = dip(4)
                        // The handler reads term at click time, so it uses whatever term was set
                        // last. setSelectMode disables this view, and a disabled view does not
                        // fire its click listener.
                        setOnClickListener { TermDetailRouter.navigateToTerm(context, term?.termId) }
                    }
                }.lparams {
                    width = matchParent
                    height = dip(60)
                    topMargin = dip(20)
                }

                // The list is pinned under the title bar and spans the parent's width. Its height
                // wraps its content inside the weighted area.
                recyclerView = customView<RecyclerView> {
                    lparams {
                        height = wrapContent
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        topToBottom = llTitleContainer.id
                    }
                    backgroundColor = ColorPalette.white
                    overScrollMode = View.OVER_SCROLL_NEVER
                    layoutManager = LinearLayoutManager(context)
                    addItemDecoration(object : BaseItemDecoration() {
                        override fun getAdapterItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                            // Every row gets a 3dp right offset and no other spacing.
                            outRect.set(dip(0), dip(0), dip(3), dip(0))
                        }
                    })

                    this@CompletedVideoPage.adapter = SuperAdapter<Any>(ArrayList(), object : ItemTypeDelegate<Any> {
                        // A CompletedIndex becomes view type 0, a header row. Anything else
                        // becomes type 1, which the binder casts to DownloadBean, so the list must
                        // hold only these two types.
                        override fun getItemViewType(position: Int, item: Any?): Int = if (item is CompletedIndex) 0 else 1
                        override fun getLayoutView(viewType: Int): View = when (viewType) {
                            0 -> CompletedVideoTitleItem(context)
                            else -> CompletedVideoItem(context)
                        }
                    }).apply {
                        setItemBinder(object : SuperAdapter.ItemBinder<Any> {
                            override fun onItemBindData(holder: SuperViewHolder, viewType: Int, position: Int, item: Any?) {
                                if (viewType != 0) {
                                    (holder.itemView as CompletedVideoItem).bindDownloadBean(item as DownloadBean)
                                } else {
                                    (holder.itemView as CompletedVideoTitleItem).bindIndex(item as CompletedIndex)
                                }

                                when (viewType) {

                                    0 -> {
                                        (holder.itemView as CompletedVideoTitleItem).apply {
                                            bindIndex(item as CompletedIndex)
                                        }
                                    }
                                    else -> {
                                        (holder.itemView as CompletedVideoItem).apply {
                                            bindDownloadBean(item as DownloadBean)
                                            // The callback is reassigned on every bind so it
                                            // always reads the current adapter data. For example,
                                            // 3 selected out of 3 videos checks the all-select box
                                            // with dependent true. 2 out of 3 unchecks it with
                                            // dependent false.
                                            onSelectChanged = {
                                                // 选中数等于全部视频数时勾选全选按钮
                                                val count = selectedCount()
                                                val downloadBeans = this@CompletedVideoPage.adapter?.data?.filterIsInstance<DownloadBean>()
                                                if (downloadBeans != null && count == downloadBeans.size) {
                                                    cvAllSelect.dependent = true
                                                    cvAllSelect.cbSelectButton.isChecked = true
                                                } else {
                                                    cvAllSelect.dependent = false
                                                    cvAllSelect.cbSelectButton.isChecked = false
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        })

                        setItemClickListener(object : SuperAdapter.ItemClickListener {
                            override fun onItemClick(view: View, position: Int, index: Int) {
                                // In select mode a tap forwards to the row's select button. The
                                // safe cast makes taps on header rows do nothing.
                                if (selectMode) {
                                    (view as? CompletedVideoItem)?.clickSelectButton()
                                } else {
                                    when (items?.get(index)) {

                                        is DownloadBean -> {
                                            (items?.get(index) as DownloadBean).let {
                                                // A bean with a lessonId is copied into a Lesson,
                                                // carrying over its sizes, status, id, progress and
                                                // selection flags. It then opens in LoaclVodActivity
                                                // together with the term. Nothing starts if the term
                                                // is null or the context is not an Activity.
                                                if (!TextUtils.isEmpty(it.lessonId)) {

                                                    val loadContent = Lesson(it.lessonId.toString(), it.courseId.toString(), it.title, it.image, it.url.toString(), it.localPath.toString(), it.isBackgroundUpload).apply {
                                                        currentSize = it.currentSize
                                                        totalSize = it.totalSize
                                                        status = it.status
                                                        id = it.id
                                                        progress = it.progress
                                                        maxLearnProgress = it.maxLearnProgress
                                                        isSelected = it.isSelected
                                                        isSelectState = it.isSelectState
                                                    }

                                                    term?.also {

                                                        (context as? Activity)?.startActivity<LoaclVodActivity>(

                                                                "key_player_local_video_lesson" to loadContent,
                                                                "key_player_local_video_term" to it
                                                        )
                                                    }

                                                }
                                            }


                                            (items?.get(index) as DownloadBean).let {
                                                // A bean with a liveId is copied into a Live with
                                                // its platform, room and token fields. When the
                                                // bean's type is null, loadContent is null.
                                                if (!TextUtils.isEmpty(it.liveId)) {

                                                    val loadContent = it.type?.let { type ->
                                                        Live(it.liveId, it.termId, type, it.duration,
                                                                it.platform, it.shareTitle, it.shareUrl, it.huodeUserId,
                                                                it.huodeRoomId, it.huodeLiveId, it.huodeRecordId,
                                                                it.huodeViewerToken, it.groupId, it.title,
                                                                it.image, it.url, it.localPath, it.htToken, it.htCourseId
                                                        ).apply {
                                                            currentSize = it.currentSize
                                                            totalSize = it.totalSize
                                                            status = it.status
                                                            id = it.id
                                                            progress = it.progress
                                                            maxLearnProgress = it.maxLearnProgress
                                                            isSelected = it.isSelected
                                                            isSelectState = it.isSelectState
                                                        }
                                                    }

                                                    // The term only gates this launch. Only the Live is
                                                    // passed to LocalPlaybackActivity.
                                                    term?.also {

                                                        (context as? Activity)?.startActivity<LocalPlaybackActivity>(

                                                                "key_player_local_live_lesson" to loadContent
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        })
                    }
                    // The adapter is assigned to the view only after its binder and click listener
                    // are in place.
                    adapter = this@CompletedVideoPage.adapter
                }
            }.lparams {
                width = matchParent
                // A zero height with weight 1 makes the list area fill whatever space the vertical
                // layout leaves above the bottom bar.
                height = 0
                weight = 1f

                topMargin = dip(20)
            }

            // The bottom bar starts with its select controls hidden. setSelectMode shows them, and
            // its callbacks feed selectAll and the delete flow.
            cvAllSelect = customView<AllSelectorView> {
                allSelectVisible = false
                onSelectAllClick = { selected, byUser ->
                    selectAll(selected, byUser)
                }
                // Only DownloadBean rows with isSelected set are collected from the adapter's
                // data. An empty selection shows a toast. Otherwise a confirm dialog opens, but
                // only when the context is a BaseActivity, since it needs its fragment manager.
                onDelClick = {
                    val delItems = this@CompletedVideoPage.adapter?.data?.filter { it is DownloadBean && it.isSelected }
                    if (delItems.isNullOrEmpty()) {
                        toast(str(R.string.syritra_qukeduo_toast_select_delete_video))
                    } else {
                        (context as? BaseActivity)?.let { activity ->
                            delDialog.apply { onConfirm = { deleteItems(delItems as List<DownloadBean>, activity) } }.show(activity.supportFragmentManager)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null list is still stored, which clears items, but the adapter keeps its rows. A non-null
     * list replaces the adapter data, then refreshTips removes empty section headers.
     */
    fun initData(items: List<Any>?) {
        this.items = items
        if (items != null) {
            adapter?.setData(items)
            refreshTips()
        }
    }

    /**
     * If no video has a lessonId, the header keyed "录播视频" is removed. If no video has a liveId,
     * the header keyed "直播回放" is removed. Each removal goes through clearDelItem, which calls this
     * method again. The recursion stops because the removed header is no longer found. For
     * example, deleting the last recorded video drops its header, and the next pass removes
     * nothing.
     */
    private fun refreshTips() {
        val hasNativeVod: Boolean? = adapter?.data?.any { it is DownloadBean && !TextUtils.isEmpty(it.lessonId) }
        // The check is null when there is no adapter or data, and then the section is left alone.
        if (hasNativeVod != null && !hasNativeVod) {
            val nativeTip = adapter?.data?.filter { it is CompletedIndex && it.key == "录播视频" }
            if (!nativeTip.isNullOrEmpty()) {
                val t = items?.indexOf(nativeTip[0])
                clearDelItem(t)
            }
        }

        val hasLiveVod: Boolean? = adapter?.data?.any { it is DownloadBean && !TextUtils.isEmpty(it.liveId) }
        if (hasLiveVod != null && !hasLiveVod) {
            val liveTip = adapter?.data?.filter { it is CompletedIndex && it.key == "直播回放" }
            if (!liveTip.isNullOrEmpty()) {
                val t = items?.indexOf(liveTip[0])
                clearDelItem(t)
            }
        }
    }

    /**
     * The flag is set first so later taps follow the new mode. Entering or leaving select mode
     * clears every selection, disables the "more" link and swaps its arrow icon.
     */
    fun setSelectMode(value: Boolean) {
        selectMode = value

        cvAllSelect.allSelectVisible = value

        updateAllItemsSelectState(value)

        txtMore.isEnabled = !value
        txtMore.setCompoundDrawables(null, null, ContextCompat.getDrawable(txtMore.context, if (value) R.drawable.icon_video_download_manager_arrow_right else R.drawable.icon_arrow_right_blue)?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }, null)
    }

    /**
     * 遍历选中的,删除数据库里的内容，移除RecyclerView中的选中项
     */
    private fun deleteItems(delItems: List<DownloadBean>, activity: BaseActivity) {

        // Each bean is removed by kind. A lessonId bean loses its Lesson row and its folder from
        // DownloadTaskFactory.getLessonVideoPath. An htCourseId bean loses its Live row and is removed from
        // PlaybackDownloader, which also drops its observer. Any other bean loses its Live row and
        // its folder from DownloadTaskFactory.getLiveVideoPath.
        delItems.forEach { delItem ->
            var deleteCount = 0

            // A non-empty lessonId chooses the lesson path. An empty lessonId with an htCourseId
            // chooses the playback-download path, and everything else is treated as a live video
            // with a local folder.
            if (!TextUtils.isEmpty(delItem.lessonId)) {
                deleteCount = LitePal.delete(Lesson::class.java, delItem.id)

                File(delItem.lessonId?.let { DownloadTaskFactory.getLessonVideoPath(it) }).also {

                    if (it.exists()) {
                        FileUtils.delete(it)
                    }
                }

            } else if (!TextUtils.isEmpty(delItem.htCourseId)) {
                deleteCount = LitePal.delete(Live::class.java, delItem.id)
                PlaybackDownloader.getInstance().deleteDownload(delItem.htCourseId)
                PlaybackDownloader.getInstance().removeObserver(delItem.htCourseId)

            } else {
                deleteCount = LitePal.delete(Live::class.java, delItem.id)

                File(delItem.liveId?.let { DownloadTaskFactory.getLiveVideoPath(it) }).also {

                    if (it.exists()) {
                        FileUtils.delete(it)
                    }
                }
            }

            // A row leaves the list only when the database delete removed at least one row. If
            // nothing was removed, the row stays visible.
            if (deleteCount > 0) {
                clearDelItem(items?.indexOf(delItem))
            }
        }

        // The update event is sent once, after every selected bean has been handled.
        UpdateEvent().send()

        // Once no entries remain in items, the hosting activity is closed.
        if (items.isNullOrEmpty()) {
            activity.finish()
        }
    }

    /**
     * A null index skips the removal but still re-runs refreshTips. notifyItemRemoved animates
     * only that single row instead of redrawing the whole list.
     */
    private fun clearDelItem(index: Int?) {
        if (index != null) {
            adapter?.data?.removeAt(index)
            adapter?.notifyItemRemoved(index)
        }

        refreshTips()

    }

    /**
     * With byUser true, every video takes the given value. With byUser false, only true selects
     * every video. A false value then leaves selections as they are, so an uncheck not made by the
     * user does not clear the others.
     */
    private fun selectAll(selected: Boolean, byUser: Boolean) {
        if (byUser) {
            adapter?.data?.forEach {
                if (it is DownloadBean) {
                    it.isSelected = selected
                }
            }

            adapter?.notifyDataSetChanged()
        } else if (selected) {
            adapter?.data?.forEach {
                if (it is DownloadBean) {
                    it.isSelected = selected
                }
            }

            adapter?.notifyDataSetChanged()
        }
    }

    // 刷新
    private fun updateAllItemsSelectState(selectState: Boolean) {

        adapter?.data?.forEach {
            if (it is DownloadBean) {
                it.isSelectState = selectState
                it.isSelected = false
            }
        }

        adapter?.notifyDataSetChanged()
    }

    /**
     * Only DownloadBean rows count, so headers never add to the total. A missing adapter or data
     * gives 0.
     */
    private fun selectedCount(): Int {
        return adapter?.data?.filterIsInstance(DownloadBean::class.java)?.count { it.isSelected } ?: 0
    }

}
