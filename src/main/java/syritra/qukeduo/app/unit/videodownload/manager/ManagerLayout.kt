/*
 * Builds the download manager screen in code with the Anko DSL. The screen has three parts, top to
 * bottom: a hidden "downloading" row with a looping Lottie icon and a remaining-count text, a
 * weighted list of courses that have cached videos, and an SD card memory view. createView must
 * run first, because it assigns the lateinit views and the adapter that the other methods use.
 * getCompletedPreviewList fills each course's lesson count and size from VideoDownloader, sends
 * the total to the memory view, drops empty courses and binds the rest. setDownloadingCount shows
 * or hides the downloading row.
 */
package syritra.qukeduo.app.unit.videodownload.manager

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.kit.adapter.ItemViewFactory
import app.base.ViewFactory
import app.download.manager.VideoDownloader
import app.common.kit.util.addTextView
import app.common.kit.util.gone
import app.common.kit.util.invisible
import app.common.kit.util.str
import app.common.kit.util.visible
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.base.BaseItemDecoration
import syritra.qukeduo.app.download.video.entity.Term
import syritra.qukeduo.app.unit.videodownload.completed.CompletedActivity
import syritra.qukeduo.app.view.SDCardMemoryView
import unnamed.ColorPalette

class ManagerLayout : ViewFactory() {
    /**
     * These ids are generated once per instance, so that constraints inside each container can
     * point at the heading views.
     */
    private val downloadingContainerId = View.generateViewId()
    private val downloadingId = View.generateViewId()
    private val completedId = View.generateViewId()

    /**
     * Kept from createView so that the item click handler can cast it to ManagerActivity.
     */
    private lateinit var context: Context
    private lateinit var cardIcon: CardView
    private lateinit var txtRemain: TextView
    private lateinit var clDownloadingContainer: ConstraintLayout
    private lateinit var rvCompletedVideoList: RecyclerView
    /**
     * Nullable because it is only created inside createView, so the safe calls elsewhere do
     * nothing before then.
     */
    private var completedVideoAdapter: SuperAdapter<Term>? = null
    private lateinit var clCompletedContainer: ConstraintLayout
    private lateinit var cvSdCardMemory: SDCardMemoryView

    /**
     * Runs when the downloading row is tapped; the default does nothing until the owner assigns
     * it.
     */
    var onDownloadingClick: () -> Unit = {}

    override fun createView(context: Context): View {
        this.context = context
        return with(context) {
            verticalLayout {
                lparams(matchParent, matchParent)
                backgroundColor = ColorPalette.white
                constraintLayout {
                    // The row starts gone, and only setDownloadingCount with a positive count
                    // shows it.
                    gone()
                    setOnClickListener {
                        onDownloadingClick.invoke()
                    }
                    id = downloadingContainerId
                    addTextView(str(R.string.download_manager_downloading)) {
                        id = downloadingId
                        textSize = 17f
                        textColor = ColorPalette.parseColor("#383950")
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dip(18)
                        topMargin = dip(20)
                        // In ConstraintLayout the value 0 is the parent id, so this pins the
                        // heading to the parent's left and top edges.
                        leftToLeft = 0
                        topToTop = 0
                    }
                    cardView {
                        id = View.generateViewId()
                        backgroundResource = R.drawable.download_icon_bg
                        customView<LottieAnimationView> {
                            // The asset animation loops without end and starts playing as soon as
                            // the view is built.
                            repeatCount = LottieDrawable.INFINITE
                            setAnimation("lottie/video_manager_downloading.json")
                            playAnimation()
                            lparams {
                                width = dip(20)
                                gravity = Gravity.CENTER
                            }
                        }
                    }.lparams(wrapContent, wrapContent) {
                        leftToLeft = 0
                        topToBottom = downloadingId
                        topMargin = dip(20)
                        leftMargin = dip(25)
                    }.also {
                        // cardIcon must be assigned here, before the next text view, because that
                        // view's constraints read cardIcon.id and an unset lateinit would throw.
                        cardIcon = it
                    }
                    addTextView {
                        id = View.generateViewId()
                        textSize = 18f
                        textColor = ColorPalette.parseColor("#333339")
                    }.lparams(wrapContent, wrapContent) {
                        // Tying both top and bottom to the icon centres the remaining-count text
                        // vertically beside it.
                        topToTop = cardIcon.id
                        bottomToBottom = cardIcon.id
                        leftToRight = cardIcon.id
                        leftMargin = dip(18)
                    }.also {
                        txtRemain = it
                    }
                    // Draws a full-width divider, half a dip tall, 20dp below the icon.
                    view {
                        backgroundColor = ColorPalette.paleGray
                    }.lparams(wrapContent, wrapContent) {
                        topToBottom = cardIcon.id
                        width = matchParent
                        height = dip(0.5f)
                        topMargin = dip(20)
                    }
                }.also {
                    clDownloadingContainer = it
                }

                constraintLayout {
                    addTextView(str(R.string.download_manager_downloaded)) {
                        id = completedId
                        textSize = 17f
                        textColor = ColorPalette.parseColor("#383950")
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dip(18)
                        leftToLeft = 0
                    }
                    customView<RecyclerView> {
                        lparams(wrapContent, wrapContent) {
                            // A height of 0 with top and bottom constraints makes the list stretch
                            // from the heading to the container's bottom.
                            height = 0
                            leftToLeft = 0
                            rightToRight = 0
                            topToBottom = completedId
                            bottomToBottom = 0
                        }
                        overScrollMode = View.OVER_SCROLL_NEVER
                        layoutManager = LinearLayoutManager(context)
                        addItemDecoration(object : BaseItemDecoration() {
                            override fun getAdapterItemOffsets(
                                outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State
                            ) {
                                // Gives each item a 19dp right offset only.
                                outRect.set(dip(0), dip(0), dip(19), dip(0))
                            }
                        })
                        // The adapter starts empty, and its rows come later from
                        // getCompletedPreviewList.
                        completedVideoAdapter =
                            SuperAdapter<Term>(listOf(), object : ItemViewFactory {
                                // Every row is a TermItem, and the binder below casts itemView to
                                // TermItem, so the factory and the binder must change together.
                                override fun getLayoutView(viewType: Int) = TermItem(context)
                            }).apply {
                                setItemBinder(object : SuperAdapter.ItemBinder<Term> {
                                    override fun onItemBindData(
                                        holder: SuperViewHolder,
                                        viewType: Int,
                                        layoutPosition: Int,
                                        data: Term
                                    ) {
                                        (holder.itemView as TermItem).bindData(data)
                                    }
                                })
                            }
                        adapter = completedVideoAdapter
                    }.also { rvCompletedVideoList = it }
                }.lparams(matchParent, wrapContent) {
                    // Weight 1 with height 0 lets the completed section take all the vertical
                    // space left over by the downloading row and the memory view.
                    weight = 1f
                    topMargin = dip(20)
                    height = 0
                }.also {
                    clCompletedContainer = it
                }
                cvSdCardMemory = customView<SDCardMemoryView> {}
            }
        }
    }

    /**
     * 获取缓存的列表
     */
    fun getCompletedPreviewList(list: List<Term>?) {
        // A null list changes nothing: the sizes, the memory view and the visibility all stay as
        // they were.
        list?.let {
            var totalSize = 0L
            list.forEach {
                // Writes the lesson count and byte total back into each Term, so the caller's
                // objects change. For example, lessons of 100 and 250 give videoTotalCount 2 and
                // videoTotalCapacity 350.
                val lessons = VideoDownloader.queryLessons(it.courseId)
                // The sizes are summed as doubles, then converted to Long.
                val size = lessons.sumByDouble { lesson -> lesson.totalSize.toDouble() }.toLong()
                it.videoTotalCount = lessons.size
                it.videoTotalCapacity = size
                totalSize += size
            }
            // The memory view gets the sum over every course in the input, whether or not the
            // course is shown.
            cvSdCardMemory.setVideoCacheSize(totalSize)
            //过滤掉无缓存的课程
            val resetList = arrayListOf<Term>()
            // This filter relies on the counts set in the first loop, so it must run after that
            // loop.
            list.forEach { term ->
                if (term.videoTotalCount > 0) {
                    resetList.add(term)
                }
            }
            // Making the section invisible, not gone, keeps its weighted space. The return also
            // skips setData and the click listener, so the adapter keeps whatever list it held
            // before.
            if (resetList.isEmpty()) {
                clCompletedContainer.invisible()
                return
            } else {
                clCompletedContainer.visible()
                completedVideoAdapter?.setData(resetList)
            }

            // The listener is replaced on each call and captures this call's resetList, so
            // layoutPosition indexes the same list the adapter was given.
            completedVideoAdapter?.setOnItemClickListener(object : SuperAdapter.OnItemClickListener {
                override fun onItemClick(view: View, viewType: Int, layoutPosition: Int) {
                    (context as? ManagerActivity)?.let {
                        it.startActivity<CompletedActivity>(
                            "key_completed_video_term" to resetList[layoutPosition]
                        )
                    }
                }
            })
        }
    }

    /**
     * This is true only after a non-empty list has been shown; the invisible state counts as not
     * visible. createView must run first.
     */
    fun getListVisible() = clCompletedContainer.visibility == View.VISIBLE

    /**
     * A null count leaves the row unchanged, and zero or below hides it. For example, 3 formats
     * the remaining string with 3 and shows the row.
     */
    fun setDownloadingCount(count: Int?) {
        count?.let {
            if (count > 0) {
                txtRemain.text = String.format(str(R.string.download_manager_downloading_remain), count)
                clDownloadingContainer.visible()
            } else clDownloadingContainer.gone()
        }
    }
}
