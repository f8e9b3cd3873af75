/*
 * Builds the completed-downloads screen for one term: a title row, a list of downloaded lessons, a
 * storage-usage view and a select/delete bar. The host sets term and calls getCompletedVideoList
 * only after createView, since both touch views created there. setSelectMode switches between
 * normal mode, where tapping a row opens the local player, and selection mode, where taps toggle a
 * row's checkbox and the bar's all-select box follows the checked count. Deleting removes each
 * selected lesson's database row, list entry and file, posts a VideoStatusChangeEvent, and closes
 * the activity once the list is empty.
 */
package syritra.qukeduo.app.unit.videodownload.completed

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemViewFactory
import app.base.ViewFactory
import app.download.task.VideoStorage
import app.download.manager.VideoDownloader
import app.ui.util.addTextView
import app.ui.util.setGone
import app.ui.util.setVisible
import app.ui.util.showToast
import app.ui.util.str
import java.io.File
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.litepal.LitePal
import syritra.qukeduo.app.R
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.base.BaseItemDecoration
import syritra.qukeduo.app.download.video.entity.Lesson
import syritra.qukeduo.app.download.video.entity.Term
import syritra.qukeduo.app.unit.VideoStatusChangeEvent
import syritra.qukeduo.app.unit.termdetail.TermDetailActivity
import syritra.qukeduo.app.unit.videodownload.player.LoaclVodActivity
import syritra.qukeduo.app.view.AllSelectorView
import syritra.qukeduo.app.view.SDCardMemoryView
import syritra.qukeduo.app.view.dialog.CenterCommonDialog
import unnamed.ColorPalette

internal class CompletedLayout : ViewFactory() {
    private lateinit var txtTermName: TextView
    private lateinit var txtMore: TextView
    private lateinit var rvCompletedVideoList: RecyclerView
    private lateinit var cvSdCardMemory: SDCardMemoryView
    private lateinit var cvAllSelect: AllSelectorView

    /**
     * Created on the first delete and then reused; its confirm action is replaced on each delete
     * click, so it acts on the selection gathered by the latest click.
     */
    private val delDialog by lazy {
        CenterCommonDialog()
            .apply {
                setContentText(
                    str(
                        R.string.syritra_qukeduo_common_tip_delete_selected
                    )
                )
            }
    }

    /**
     * True while selection mode is on; onItemClick reads it to choose between toggling the row's
     * checkbox and opening the player.
     */
    private var isSelector = false

    private var completedVideoAdapter: SuperAdapter<Lesson>? = null
    /**
     * Blue when txtMore is enabled, grey when disabled; setTxtMoreState disables it in selection
     * mode, so the label greys out there.
     */
    private val textColorSelector by lazy {
        ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            ),
            intArrayOf(
                ColorPalette.parseColor("#6981ff"),
                ColorPalette.parseColor("#aaaaaa")
            )
        )
    }

    /**
     * The setter writes txtTermName, which is lateinit and assigned only in createView, so setting
     * term before createView throws.
     */
    var term: Term? = null
        set(value) {
            field = value
            txtTermName.text = value?.title
        }

    /**
     * A null index is ignored. The row is removed from the adapter's data and only that row is
     * notified, so the remaining rows shift without a full rebind.
     */
    private fun delItemAt(integer: Int?) {
        integer ?: return
        completedVideoAdapter?.data?.removeAt(integer)
        completedVideoAdapter?.notifyItemRemoved(integer)
    }

    /**
     * The list last passed to getCompletedVideoList; row clicks and delete lookups index into it,
     * and onDelete closes the screen when it is null or empty.
     */
    private var originList: List<Lesson>? = null

    /**
     * Swaps txtMore's right-hand icon between the delete-style shape in selection mode and the
     * arrow otherwise. Bounds are set first because setCompoundDrawables draws each drawable with
     * its current bounds, which start empty.
     */
    private fun setTxtMoreState(isSelector: Boolean) {
        txtMore.isEnabled = !isSelector
        if (isSelector) {
            val cancelDraw =
                ContextCompat.getDrawable(txtMore.context, R.drawable.shape_all_selected_del_pressed)
            cancelDraw?.setBounds(0,
                0,
                cancelDraw.minimumWidth,
                cancelDraw.minimumHeight)
            txtMore.setCompoundDrawables(null, null, cancelDraw, null)
        } else {
            val moreDraw =
                ContextCompat.getDrawable(txtMore.context, R.drawable.icon_shape_right_arrow_pressed)
            moreDraw?.setBounds(0, 0, moreDraw.minimumWidth, moreDraw.minimumHeight)
            txtMore.setCompoundDrawables(null, null, moreDraw, null)
        }

    }

    /**
     * The constraint block takes weight 1 with zero height, so it fills whatever space the storage
     * view and select bar stacked below it leave.
     */
    override fun createView(context: Context): View {
        return context.verticalLayout {
            backgroundColor = ColorPalette.white
            lparams {
                width = matchParent
                height = matchParent
            }

            constraintLayout {
                backgroundColor = ColorPalette.white


                txtTermName = addTextView {
                    id = View.generateViewId()
                    textSize = 17f
                    textColor = ColorPalette.parseColor("#383950")

                }.lparams {
                    leftToLeft = PARENT_ID
                    topToTop = PARENT_ID
                    leftMargin = dip(18)
                }

                txtMore = addTextView(str(R.string.download_center_all_term)) {
                    id = View.generateViewId()
                    textSize = 14f
                    setTextColor(textColorSelector)
                    horizontalPadding = dip(20)
                    val moreDraw =
                        ContextCompat.getDrawable(context,
                            R.drawable.icon_shape_right_arrow_pressed)
                    moreDraw?.setBounds(0,
                        0,
                        moreDraw.minimumWidth,
                        moreDraw.minimumHeight)
                    setCompoundDrawables(null, null, moreDraw, null)
                    compoundDrawablePadding = dip(4)
                    // Opens the term's detail page only when a term with a non-null termId is set
                    // and the context is a CompletedActivity; otherwise the tap does nothing.
                    setOnClickListener {
                        term?.let {
                            it.termId?.run {
                                (context as? CompletedActivity)?.startActivity<TermDetailActivity>(
                                    "key_termDetail_termId" to this
                                )

                            }
                        }
                    }
                }.lparams {
                    rightToRight = PARENT_ID
                    topToTop = txtTermName.id
                    bottomToBottom = txtTermName.id
                }

                rvCompletedVideoList =
                    customView<RecyclerView> {
                        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                        layoutManager = LinearLayoutManager(context)
                        addItemDecoration(object : BaseItemDecoration() {
                            override fun getAdapterItemOffsets(
                                outRect: Rect,
                                v: View,
                                parent: RecyclerView,
                                state: RecyclerView.State
                            ) {
                                // Adds a 3dp gap on the right of each row; the other sides stay
                                // zero.
                                outRect.set(dip(0), dip(0), dip(3), dip(0))
                            }
                        })
                        // Rows start empty until getCompletedVideoList supplies data.
                        completedVideoAdapter = SuperAdapter(emptyList(), object :
                            ItemViewFactory {
                            // Every row is a CompletedVideoItem, which CompletedItemBinder and
                            // onItemClick both cast to.
                            override fun getLayoutView(viewType: Int): View =
                                CompletedVideoItem(context).apply {
                                    // Keeps the all-select box in step with the rows: with 3
                                    // lessons, checking the third makes the count 3, equal to the
                                    // size, so the box is checked; unchecking one gives 2 and
                                    // clears it.
                                    setOnSelectChanged {
                                        val count = getSelectedCount()
                                        if (count == completedVideoAdapter?.data?.size) {
                                            cvAllSelect.setDependent(true)
                                            cvAllSelect.cbSelectButton.isChecked = true
                                        } else {
                                            cvAllSelect.setDependent(false)
                                            cvAllSelect.cbSelectButton.isChecked = false
                                        }

                                    }
                                }
                        }).apply {
                            itemBinder = CompletedItemBinder
                            onItemClickListener = object :
                                SuperAdapter.OnItemClickListener {
                                override fun onItemClick(
                                    clickedView: View,
                                    viewType: Int,
                                    position: Int
                                ) {
                                    // In selection mode a tap acts as a tap on the row's checkbox
                                    // instead of opening the video.
                                    if (isSelector) {
                                        (clickedView as? CompletedVideoItem)?.cbPerformClick()
                                    } else {
                                        // Looks up the lesson in originList at the adapter
                                        // position; with no list or no term the tap is ignored.
                                        val lesson = originList?.get(position) ?: return
                                        val term = this@CompletedLayout.term ?: return
                                        (context as? Activity)?.startActivity<LoaclVodActivity>(
                                            "key_player_local_video_lesson" to lesson,
                                            "key_player_local_video_term" to term
                                        )
                                    }
                                }

                            }
                        }
                        adapter = completedVideoAdapter
                    }.lparams {
                        topToBottom = txtTermName.id
                        bottomToBottom = PARENT_ID
                        leftToLeft = PARENT_ID
                        rightToRight = PARENT_ID
                        // Zero height with top and bottom constraints lets the list stretch from
                        // below the title to the bottom of its parent.
                        height = 0
                    }
            }.lparams {
                width = matchParent
                height = 0
                topMargin = dip(20)
                weight = 1f
            }

            cvSdCardMemory =
                customView<SDCardMemoryView> {
                }

            cvAllSelect =
                customView<AllSelectorView> {
                    // The bar's all-select part stays hidden until setSelectMode(true).
                    setAllSelectVisible(false)
                    setOnSelectAllClick { isAd, isAll -> setSelectAll(isAd, isAll) }
                    setOnDelClick {
                        // Collects the checked lessons from the adapter's data; if none are
                        // checked, a toast asks for a selection and nothing is deleted.
                        val selected = mutableListOf<Lesson>()
                        completedVideoAdapter?.data?.let {
                            it.forEach { lesson ->
                                if (lesson.isSelected) {
                                    selected.add(lesson)
                                }
                            }
                        }
                        if (selected.isEmpty()) {
                            context.showToast(str(R.string.syritra_qukeduo_toast_select_delete_video))
                        } else {
                            (context as? BaseActivity)?.let { activity ->
                                delDialog.setConfirmAction {
                                    // Deletion runs only after the user confirms, using the list
                                    // captured at this click.
                                    onDelete(selected, activity)
                                }
                                // Reached only when the context is a BaseActivity, since the
                                // dialog is shown through its supportFragmentManager; with any
                                // other context the click does nothing.
                                delDialog.showIfNotShown(activity.supportFragmentManager)
                            }
                        }
                    }
                }
        }
    }

    /**
     * Both branches clear every lesson's checked flag, so entering or leaving selection mode
     * starts with nothing selected; only the flag passed to setSelectState differs. The full
     * refresh redraws all rows with the new state.
     */
    private fun setSelectState(isSelector: Boolean) {
        if (isSelector) {
            completedVideoAdapter?.data?.forEach {
                it.setSelectState(true)
                it.isSelected = false
            }
        } else {
            completedVideoAdapter?.data?.forEach {
                it.setSelectState(false)
                it.isSelected = false
            }
        }
        completedVideoAdapter?.notifyDataSetChanged()
    }

    /**
     * With isForce true, every lesson takes isSelectAll. With isForce false only a select-all is
     * applied: (true, false) checks all rows, while (false, false) leaves the current checks as
     * they are.
     */
    internal fun setSelectAll(isSelectAll: Boolean, isForce: Boolean = true) {
        if (isForce) {
            completedVideoAdapter?.let {
                it.data?.forEach {
                    it.isSelected = isSelectAll
                }
                it.notifyDataSetChanged()
            }
        } else {
            if (isSelectAll) {
                completedVideoAdapter?.let {
                    it.data?.forEach {
                        it.isSelected = isSelectAll
                    }
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * A lesson is removed from the list and its file deleted only when LitePal reports at least
     * one row deleted for its id; a lesson whose row is already gone keeps its list entry.
     */
    private fun onDelete(lessonList: List<Lesson>, context: BaseActivity) {
        lessonList.forEach {
            val delNum = LitePal.delete(Lesson::class.java, it.id)
            if (delNum > 0) {
                delItemAt(originList?.indexOf(it))
                val file =
                    File(VideoDownloader.getLessonPath(it.lessonId))
                if (file.exists()) {
                    VideoStorage.delete(file)
                }
            }
        }

        // Posted once after the loop, even when no row was deleted.
        VideoStatusChangeEvent().post()

        // Nothing left to show, so the screen is closed
        if (originList.isNullOrEmpty()) {
            context.finish()
        }
    }

    /**
     * The flag is set first so row taps follow the new mode; then the bar is shown or hidden, row
     * checks are reset, and txtMore is disabled or enabled with its icon swapped, while the
     * storage view is hidden in selection mode and shown again afterwards.
     */
    internal fun setSelectMode(selected: Boolean) {
        isSelector = selected
        cvAllSelect.setAllSelectVisible(selected)
        setSelectState(selected)
        setTxtMoreState(selected)

        if (selected) {
            cvSdCardMemory.setGone()
        } else {
            cvSdCardMemory.setVisible()
        }
    }

    /**
     * Counts checked lessons in the adapter's data; 0 when there is no adapter or no data.
     */
    private fun getSelectedCount(): Int {
        return completedVideoAdapter?.data?.filter {
            it.isSelected
        }?.size ?: 0
    }

    /**
     * A null list clears originList but leaves the adapter's rows and the storage view unchanged.
     */
    fun getCompletedVideoList(lessonList: List<Lesson>?) {
        originList = lessonList
        lessonList?.let { list ->
            completedVideoAdapter?.setData(list)

            // Sizes are summed as a Double and truncated by toLong, so a sum of 4.7 is shown as 4.
            var totalSize = 0.0

            list.forEach {
                totalSize += (it.totalSize)
            }

            cvSdCardMemory.setVideoCacheSize(totalSize.toLong())
        }
    }
}
