/*
 * Shows a lesson's key words as a list: on attach it reads the term info and playback id from the
 * hosting context, and once the view exists it fetches that playback's words from
 * LessonRepository. The adapter receives one count header followed by the word entries, and its
 * registered binders, WordCountBinder and WordItemBinder, render them. Both binders read the
 * fragment's termInfo, playbackId and activity, and open screens through FlutterRouter when
 * tapped. The subscription is held in a CompositeDisposable that is cleared when the view is
 * destroyed.
 */
package com.syritra.qukeduo.player.playback.playbackcontent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.customview.SimpleAudioView
import com.syritra.qukeduo.basebusiness.router.FlutterRouter
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.core.listview.ClassTypeAdapter
import com.syritra.qukeduo.core.listview.MyHolder
import com.syritra.qukeduo.core.listview.base.ViewBinder
import com.syritra.qukeduo.core.viewext.setSingleClick
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.player.playback.R
import com.syritra.qukeduo.player.playback.bean.LessonWordEntiry
import com.syritra.qukeduo.player.playback.playback.PlaybackActivity
import io.reactivex.disposables.CompositeDisposable

class LessonWordsFragment : Fragment() {
    private var termInfo: TermInfoRespond? = null
    private var playbackId: String = ""

    private val disposables = CompositeDisposable()

    /**
     * Looks the RecyclerView up on every access, so it only works between onViewCreated and
     * onDestroyView; requireView throws outside that window.
     */
    private val listAdapter: ClassTypeAdapter
        get() {
            return requireView().findViewById<RecyclerView>(R.id.view_words_list)
                .adapter as ClassTypeAdapter
        }

    /**
     * The context must implement TermInfoProvider or the cast throws; a null term id becomes an
     * empty playback id.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as TermInfoProvider).let {
            termInfo = it.getTermInfo()
            playbackId = it.getTermId() ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(requireContext())
            .inflate(R.layout.fragment_lesson_words, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.view_words_list).let {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = ClassTypeAdapter(activity)
                .registerType(R.layout.item_lesson_words_title, WordCountBinder())
                .registerType(R.layout.item_lesson_words, WordItemBinder())
        }

        // Runs on every view creation, so a recreated view triggers a fresh request.
        disposables.add(LessonRepository.getLessonWords(playbackId)
            .subscribe({
                it.data?.apply {
                    // 第一项为单词数量标题，其后为单词列表
                    listAdapter.setData(mutableListOf<Any>().also {
                        // The header is the count from wordListSize, not the list's measured size;
                        // a null wordList leaves only the header. For example, 12 words give 13
                        // adapter items.
                        it += wordListSize
                        wordList?.apply {
                            it.addAll(this)
                        }
                    })
                }
            }, {
                toast(it.message.toString())
            }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear rather than dispose keeps the container usable, so the subscription added when the
        // view is recreated is not dropped.
        disposables.clear()
    }

    /**
     * Shared by every word row and handed to each SimpleAudioView in this order.
     */
    private val hornStageIcons = listOf(
        R.drawable.word_horn_stage_2,
        R.drawable.word_horn_stage_0,
        R.drawable.word_horn_stage_1
    )

    inner class WordCountBinder : ViewBinder<Int> {
        override fun bindData(holder: MyHolder<Int>) {
            holder.containerView!!.let { itemView ->
                itemView.findViewById<TextView>(R.id.view_words_count).apply {
                    text = "共${holder.data}个单词"
                }

                // Needs a non-null termInfo and an attached activity at click time, or the
                // non-null assertions throw.
                itemView.findViewById<FrameLayout>(R.id.btn_to_words_detail).setSingleClick {
                    FlutterRouter.routeToTypeWord(
                        activity!!,
                        termInfo!!.termId,
                        playbackId,
                        2
                    )
                }
            }
        }
    }

    inner class WordItemBinder : ViewBinder<LessonWordEntiry> {
        override fun bindData(holder: MyHolder<LessonWordEntiry>) {
            // The bind-time adapter position is both the audio tag and the value tagComparable
            // matches. Rows without audio still get the icons and the comparator but no URL.
            val itemPos = holder.adapterPosition
            val itemView = holder.containerView!!

            itemView.findViewById<TextView>(R.id.view_word_name).apply {
                text = "${holder.data.word} /${holder.data.phonetic}/"
            }

            itemView.findViewById<TextView>(R.id.view_word_translate).apply {
                text = holder.data.definition
            }

            itemView.findViewById<SimpleAudioView>(R.id.view_word_audio).apply {
                setImgs(hornStageIcons)
                holder.data.audio?.apply {
                    setUrl(this, itemPos)
                }

                tagComparable = {
                    it is Int && it == itemPos
                }
            }

            holder.itemView.setSingleClick {
                // The title comes from the PlaybackActivity's fragment; it falls back to an empty
                // string when the host is another activity or any link in that chain is null.
                FlutterRouter.routeToWordDetail(
                    activity!!,
                    holder.data.id,
                    playbackId,
                    (activity as? PlaybackActivity)?.fragment?.termInfo?.title ?: "",
                    2
                )
            }
        }
    }
}
