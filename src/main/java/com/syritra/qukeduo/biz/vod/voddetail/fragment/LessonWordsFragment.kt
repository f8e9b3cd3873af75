/*
 * Shows one lesson's vocabulary as a list: it reads the term and lesson ids from the host
 * activity's intent on attach, requests the lesson's words once the view exists, and fills the
 * adapter with a count header followed by the word entries. Each row type is drawn by its own
 * inner binder. The header's button opens the full word list in Flutter, and each word row sets up
 * its audio view and opens that word's detail page. Subscriptions go into one composite, which is
 * cleared when the view is destroyed so a late response does not reach a view that is gone.
 */
package com.syritra.qukeduo.biz.vod.voddetail.fragment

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
import com.syritra.qukeduo.biz.vod.R
import com.syritra.qukeduo.biz.vod.api.VodRepository
import com.syritra.qukeduo.biz.vod.voddetail.VodDetailActivity
import com.syritra.qukeduo.biz.vod.voddetail.respond.LessonWordEntiry
import com.syritra.qukeduo.core.listview.ClassTypeAdapter
import com.syritra.qukeduo.core.listview.MyHolder
import com.syritra.qukeduo.core.listview.base.ViewBinder
import com.syritra.qukeduo.core.viewext.setSingleClick
import com.syritra.qukeduo.core.viewext.toast
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.extensions.LayoutContainer

class LessonWordsFragment : Fragment() {

    private lateinit var termId: String
    private lateinit var lessonId: String
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Every word row hands these drawables, in this order, to its audio view.
     */
    private val stageIcons = listOf(
        R.drawable.word_horn_stage_2,
        R.drawable.word_horn_stage_0,
        R.drawable.word_horn_stage_1
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Falls back to an empty string when the extra is absent, so the lateinit ids are always
        // set before onViewCreated and the click handlers read them.
        termId = activity?.intent?.getStringExtra("termId") ?: ""
        lessonId = activity?.intent?.getStringExtra("lessonId") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_lesson_words, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(requireView().findViewById<RecyclerView>(R.id.view_words_list)) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            // Header rows and word rows each get their own layout and binder, so rows with
            // different data types can share this one list.
            adapter = ClassTypeAdapter(activity)
                .registerType(R.layout.item_lesson_words_title, WordCountBinder())
                .registerType(R.layout.item_lesson_words, WordItemBinder())
        }

        val disposable = VodRepository.fetchLessonWords(lessonId)
            .subscribe({
                // When the response has no data the adapter is left untouched, so the list stays
                // empty.
                it.data?.let { list ->
                    findWordsAdapter().setData(mutableListOf<Any?>().also { mutList ->
                        mutList.add(list.wordListSize)
                        list.wordList?.let { mutList.addAll(it) }
                    })
                }
            }, {
                // A null message is shown as the text "null", since toString is called on a
                // nullable value.
                toast(it.message.toString())
            })
        disposables.add(disposable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses clear rather than dispose, so the same composite can take new subscriptions if the
        // view is created again.
        disposables.clear()
    }

    inner class WordCountBinder : ViewBinder<Int> {
        override fun bindData(holder: MyHolder<Int>) {
            val container = (holder as LayoutContainer).containerView!!
            container.findViewById<TextView>(R.id.view_words_count).text =
                "共${holder.data}个单词"
            container.findViewById<FrameLayout>(R.id.btn_to_words_detail)
                .setSingleClick {
                    FlutterRouter.routeToTypeWord(activity!!, termId, lessonId)
                }
        }
    }


    inner class WordItemBinder : ViewBinder<LessonWordEntiry> {
        override fun bindData(holder: MyHolder<LessonWordEntiry>) {
            // The position is captured at bind time. It is used both as the audio tag in setUrl
            // and in the tagComparable check below.
            val position = holder.adapterPosition
            val container = (holder as LayoutContainer).containerView!!
            container.findViewById<TextView>(R.id.view_word_name).text =
                "${holder.data.word} /${holder.data.phonetic}/"
            container.findViewById<TextView>(R.id.view_word_translate).text =
                holder.data.definition

            container.findViewById<SimpleAudioView>(R.id.view_word_audio)
                .setImgs(stageIcons)

            holder.data.audio?.let {
                container.findViewById<SimpleAudioView>(R.id.view_word_audio)
                    .setUrl(it, position)
            }
            container.findViewById<SimpleAudioView>(R.id.view_word_audio)
                .tagComparable = { it is Int && it == position }


            holder.itemView.setSingleClick {
                // The title is empty when the host is not a VodDetailActivity or it has no
                // termInfo.
                val title = (activity as? VodDetailActivity)?.termInfo?.title ?: ""
                FlutterRouter.routeToWordDetail(
                    activity!!,
                    holder.data.id,
                    lessonId,
                    title
                )
            }
        }
    }

    /**
     * Returns the adapter set in onViewCreated. requireView throws if the view does not exist.
     */
    private fun findWordsAdapter(): ClassTypeAdapter =
        requireView().findViewById<RecyclerView>(R.id.view_words_list).adapter as ClassTypeAdapter
}
