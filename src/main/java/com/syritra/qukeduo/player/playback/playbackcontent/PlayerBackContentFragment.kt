/*
 * Shows a term's header (title, learning period, join-group button) and a tab pager that holds
 * only the lesson sections that have content. On attach it takes the term info and playback id
 * from the TermInfoProvider context. After the view is created it binds the header, then merges
 * three LessonRepository requests for words, materials and practice tips. Each non-empty result is
 * recorded under its tab title, and on completion the fixed title order is filtered down to the
 * recorded titles, which VodDetailTab binds to the ViewPager. When nothing qualifies, or any
 * request fails, an empty-state view replaces both.
 */
package com.syritra.qukeduo.player.playback.playbackcontent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.syritra.qukeduo.basebusiness.joinwxgroup.WxGroupJoiner
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.core.base.BaseEntity
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.player.playback.R
import com.syritra.qukeduo.player.playback.bean.LessonDatasRespond
import com.syritra.qukeduo.player.playback.bean.LessonPracticeTipsRespond
import com.syritra.qukeduo.player.playback.bean.LessonWordsRespond
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class PlayerBackContentFragment : Fragment() {
    private var termInfo: TermInfoRespond? = null

    /**
     * These titles are also the tabItems keys and fix the tab order; indexes 0, 1 and 2 stand for
     * words, materials and practice.
     */
    private val tabTitles = listOf("重点单词", "课堂资料", "课后练习")

    private val disposables = CompositeDisposable()
    private var playbackId: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as TermInfoProvider).let {
            termInfo = it.getTermInfo()
            playbackId = it.getTermId() ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_playback_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        termInfo?.apply {
            bindTermInfo(this)
        }

        loadLessonData()
    }

    /**
     * Subscriptions are cleared only when the fragment itself is destroyed, not when its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    private fun loadLessonData() {
        // Without term info no request is made and the tab and pager keep their layout state.
        if (termInfo == null) {
            return
        }

        // 存入有数据的tab Item
        val tabItems = mutableMapOf<String, BaseEntity>()

        val wordSource = LessonRepository.getLessonWords(playbackId)
        val dataSource = LessonRepository.getLessonDatas(
            termInfo!!.termId, playbackId
        )

        val practiceTipsSource = LessonRepository.getLessonPracticeTips(
            playbackId,
            termInfo?.termId ?: ""
        )

        // mergeDelayError lets every source finish before the merged error is delivered, so each
        // failing source toasts its own message. The merged doOnError then shows the empty state
        // even if another source delivered data, and doOnComplete runs only when no source failed.
        val disposable = Observable.mergeDelayError(
            wordSource.doOnError {
                toast(it.message.toString())
            },
            dataSource.doOnError {
                toast(it.message.toString())
            },
            practiceTipsSource.doOnError {
                toast(it.message.toString())
            }
        ).doOnError {
            requireView().findViewById<VodDetailTab>(R.id.view_page_tab).visibility = View.GONE
            requireView().findViewById<ViewPager>(R.id.view_pager).visibility = View.GONE

            requireView().findViewById<FrameLayout>(R.id.item_st_empty).visibility = View.VISIBLE
        }.doOnComplete {
            // Example: if words and practice qualify but materials do not, the tabs are words then
            // practice.
            if (tabItems.isEmpty()) {
                // 没数据，则显示空态
                requireView().findViewById<VodDetailTab>(R.id.view_page_tab).visibility = View.GONE
                requireView().findViewById<ViewPager>(R.id.view_pager).visibility = View.GONE

                requireView().findViewById<FrameLayout>(R.id.item_st_empty).visibility =
                    View.VISIBLE
            } else {
                // This local list shadows the field, which is why the field is reached through
                // this@PlayerBackContentFragment.
                val tabTitles = mutableListOf<String>()
                this@PlayerBackContentFragment.tabTitles.forEach {
                    if (tabItems.containsKey(it)) {
                        tabTitles.add(it)
                    }
                }
                requireView().findViewById<VodDetailTab>(R.id.view_page_tab)
                    .bindViewPager(requireView().findViewById(R.id.view_pager), tabTitles)
            }
        }.subscribe({ lessonEntity ->
            lessonEntity.data.apply {
                // The branch is picked by the runtime type of data; results of any other type are
                // ignored.
                when (this) {
                    is LessonWordsRespond -> {
                        if (!wordList.isNullOrEmpty()) {
                            tabItems[tabTitles[0]] = this
                        }
                    }
                    is LessonDatasRespond -> {
                        if (!informationList.isNullOrEmpty()) {
                            tabItems[tabTitles[1]] = this
                        }
                    }
                    is LessonPracticeTipsRespond -> {
                        // The practice tab needs at least one positive question count, with a null
                        // pronunciation count treated as 0; return@apply skips the map write.
                        if (choiceQuestionSize <= 0 && dialogueQuestionSize <= 0 && readQuestionSize <= 0 && multipleChoiceQuestionSize <= 0 && (pronunciationQuestionSize
                                ?: 0) <= 0
                        ) {
                            return@apply
                        }
                        tabItems[tabTitles[2]] = this
                    }
                }
            }
        }, { })

        // The empty error callback in subscribe is needed because the UI is already handled in
        // doOnError; without it RxJava would pass the error to its global error handler.
        disposables.add(disposable)
    }

    private fun bindTermInfo(termInfo: TermInfoRespond) {
        // The time text is set only when learningPeriod is present; otherwise the layout's default
        // stays.
        termInfo.learningPeriod?.apply {
            requireView().findViewById<TextView>(R.id.view_intro_time).apply {
                text = LessonUtils.formatFeaturedTime(beginTime, endTime)
            }
        }

        requireView().findViewById<TextView>(R.id.view_intro_title).apply {
            text = termInfo.title
        }

        requireView().findViewById<LinearLayout>(R.id.btn_join_group).setOnClickListener {
            // isFollow is captured from the term info passed in. joinWxGroup re-reads the field
            // for termId and does nothing if that field is null or the fragment has no activity.
            joinWxGroup(termInfo.isFollow)
        }
    }

    private fun joinWxGroup(isFollow: Boolean) {
        termInfo?.let {
            activity?.let { activity -> WxGroupJoiner.joinGroup(activity, it.termId, isFollow) }
        }
    }
}
