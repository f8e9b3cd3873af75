/*
 * Builds the video download manager screen in code with Anko. The screen has a hidden
 * "downloading" row, a weighted "completed" list of terms and a storage-capacity view at the
 * bottom. createView must run first, because it assigns the context and the lateinit views that
 * setRemainCount, isCompletedVisible and setTerms read. setRemainCount shows or hides the
 * downloading row from a count. setTerms queries DownloadDao for each term to fill its video count
 * and capacity, totals the sizes for the storage view, and lists only terms with at least one
 * finished video; tapping a listed term opens CompletedActivity with it.
 */
package com.syritra.qukeduo.biz.personal.videodownload.manager

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import com.syritra.qukeduo.basebusiness.module.BaseItemDecoration
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.biz.personal.customview.SDCardMemoryView
import com.syritra.qukeduo.biz.personal.videodownload.completed.CompletedActivity
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeInvisible
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory.DownloadDao
import com.syritra.qukeduo.downloader.entity.Term

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

import unnamed.ThemeColors

class ManagerLayout : ViewCreator() {

    /**
     * Set by createView and used later by the item click listener, which needs a ManagerActivity
     * to start the next screen.
     */
    private lateinit var context: Context
    private lateinit var clDownloadingContainer: ConstraintLayout
    private lateinit var cardIcon: CardView
    private lateinit var txtRemain: TextView
    private lateinit var clCompletedContainer: ConstraintLayout
    private lateinit var rvCompleted: RecyclerView
    /**
     * Nullable because it is only built inside createView; before that, setTerms' safe calls skip
     * the data and listener updates.
     */
    private var termAdapter: SuperAdapter<Term>? = null
    private lateinit var cvSdCardMemory: SDCardMemoryView

    /**
     * Invoked on every tap of the downloading row; the default does nothing, so the owner assigns
     * its own handler.
     */
    var onDownloadingClick = {}

    /**
     * Ids are generated once per instance so constraint rules can point at sibling views; for
     * example, the card is placed below downloadingTextId.
     */
    private val downloadingContainerId = View.generateViewId()
    private val downloadingTextId = View.generateViewId()
    private val completedTextId = View.generateViewId()

    override fun createView(context: Context): View {
        this.context = context
        return context.verticalLayout {
            backgroundColor = ThemeColors.getWhite()
            lparams {
                width = matchParent
                height = matchParent
            }

            //正在下载
            constraintLayout {
                // Starts gone; only setRemainCount with a positive count makes this row visible.
                makeGone()
                onClick { onDownloadingClick() }
                id = downloadingContainerId
                this.addText(str(
                        R.string.syritra_qukeduo_video_download_manager_text_downloading)) {
                    id = downloadingTextId
                    textSize = 17f
                    textColor = ThemeColors.parseColor("#383950")
                }.lparams {
                    leftToLeft = PARENT_ID
                    topToTop = PARENT_ID
                    leftMargin = dip(18)
                    topMargin = dip(20)
                }

                val cardView = cardView {
                    id = View.generateViewId()
                    backgroundResource = R.drawable.icon_video_download_manager_bg_downloading

                    customView<LottieAnimationView> {
                        // The animation loops forever and starts playing at once, even while the
                        // row is still gone.
                        repeatCount = LottieDrawable.INFINITE
                        setAnimation("lottie/video_manager_downloading.json")
                        playAnimation()
                    }.lparams(
                            width = dip(20)
                    ) {
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    leftToLeft = PARENT_ID
                    topToBottom = downloadingTextId
                    topMargin = dip(20)
                    leftMargin = dip(25)
                }

                cardIcon = cardView

                addText {
                    id = View.generateViewId()
                    textSize = 18f
                    textColor = ThemeColors.parseColor("#333339")
                }.lparams {
                    // Top and bottom are both tied to the card, so the remaining-count text is
                    // centred vertically beside the icon.
                    topToTop = cardView.id
                    bottomToBottom = cardView.id
                    leftToRight = cardView.id
                    leftMargin = dip(18)
                }.apply { txtRemain = this }

                // A 0.5dp full-width divider placed 20dp below the card closes the downloading
                // row.
                view {
                    backgroundColor = ThemeColors.getLightGray()
                }.lparams(
                        width = matchParent,
                        height = dip(0.5f)
                ) {
                    topToBottom = cardView.id
                    topMargin = dip(20)
                }
            }.apply { clDownloadingContainer = this }


            //下载完成
            constraintLayout {
                addText(str(
                        R.string.syritra_qukeduo_video_download_manager_text_download_completed)) {
                    id = completedTextId
                    textSize = 17f
                    textColor = ThemeColors.parseColor("#383950")
                }.lparams {
                    leftToLeft = PARENT_ID
                    leftMargin = dip(18)
                }

                customView<RecyclerView> {
                    overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                    layoutManager = LinearLayoutManager(context)
                    // Each list item gets a 19dp right offset and no other spacing.
                    addItemDecoration(object : BaseItemDecoration() {
                        override fun getAdapterItemOffsets(
                                outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State
                        ) {
                            outRect.set(dip(0), dip(0), dip(19), dip(0))
                        }
                    })
                    // The adapter starts with an empty list and is filled by setTerms. The
                    // binder's cast to TermItem holds because the factory returns a TermItem for
                    // every view type.
                    termAdapter = SuperAdapter<Term>(
                            emptyList(),
                            object : ItemViewFactory {
                                override fun getLayoutView(viewType: Int) = TermItem(context)
                            }
                    ).apply {
                        setItemBinder(object : SuperAdapter.ItemBinder<Term> {
                            override fun onItemBindData(viewHolder: SuperViewHolder, viewType: Int, position: Int, item: Term) {
                                (viewHolder.itemView as TermItem).bindTerm(item)
                            }
                        })
                        adapter = this
                    }
                }.lparams() {
                    // A height of 0 with both top and bottom constraints makes the list fill the
                    // space between the title and the bottom of its container.
                    height = 0
                    leftToLeft = PARENT_ID
                    rightToRight = PARENT_ID
                    topToBottom = completedTextId
                    bottomToBottom = PARENT_ID
                }.apply { rvCompleted = this }
            }.lparams {
                width = matchParent
                // A height of 0 with weight 1 in the vertical layout gives the completed section
                // whatever height the downloading row and storage view leave over.
                height = 0
                weight = 1f
                topMargin = dip(20)
            }.apply { clCompletedContainer = this }


            //存储容量
            customView<SDCardMemoryView> {

            }.apply { cvSdCardMemory = this }
        }
    }


    /**
     * A null count leaves the row as it is. For example, 3 fills the formatted remaining text and
     * shows the row, while 0 or any negative number hides it.
     */
    fun setRemainCount(remainCount: Int?) {
        remainCount?.let {

            if (remainCount > 0) {
                val remainText = String.format(
                        str(R.string.syritra_qukeduo_video_download_manager_text_remain),
                        remainCount
                )
                txtRemain.text = remainText
                clDownloadingContainer.makeVisible()
            } else {
                clDownloadingContainer.makeGone()
            }
        }
    }

    /**
     * True only for VISIBLE; an empty list leaves the section INVISIBLE, so this returns false
     * then.
     */
    fun isCompletedVisible(): Boolean {
        return clCompletedContainer.visibility == View.VISIBLE
    }

    /**
     * A null list is ignored. Each term passed in is changed in place: its video count and total
     * capacity are overwritten.
     */
    fun setTerms(terms: List<Term>?) {
        terms?.let {
            var cacheSize = 0L

            for (term in terms) {

                // Lessons are looked up by the term's courseId, while lives use its termId.
                val lessons = DownloadDao.findCompletedLessons(term.courseId)
                val lives = DownloadDao.findZipFinishedLives(term.termId)

                // Sizes are summed as Doubles and then truncated to Long; for example, lessons of
                // 100 and 250 give 350.
                val lessonsSize = lessons.sumByDouble { it.totalSize.toDouble() }.toLong()
                val liveSize = lives.sumByDouble { it.totalSize.toDouble() }.toLong()

                term.videoTotalCount = lessons.count() + lives.count()
                term.videoTotalCapacity = lessonsSize + liveSize
                cacheSize += lessonsSize + liveSize
            }

            // The cache total covers every term passed in, including those that are filtered out
            // of the list below.
            cvSdCardMemory.setVideoCacheSize(cacheSize)

            // Only terms with at least one video are listed; for example, terms with counts 2 and
            // 0 give a one-item list.
            val filter = terms.filter { it.videoTotalCount > 0 }
            if (filter.isEmpty()) {
                // INVISIBLE rather than GONE keeps the weighted space reserved, so the storage
                // view does not move up.
                clCompletedContainer.makeInvisible()

            } else {
                clCompletedContainer.makeVisible()
                termAdapter?.setData(filter)
                // The listener is replaced on each call and captures this call's filtered list, so
                // position indexes the list the adapter currently shows.
                termAdapter?.setItemClickListener(object : SuperAdapter.ItemClickListener {
                    override fun onItemClick(view: View, viewType: Int, position: Int) {
                        (context as? ManagerActivity)?.apply {
                            startActivity<CompletedActivity>(
                                    Pair("key_completed_video_term", filter[position]))
                        }
                    }
                })
            }
        }

    }
}
