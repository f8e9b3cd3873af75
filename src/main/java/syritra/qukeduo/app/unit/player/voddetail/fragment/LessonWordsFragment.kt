/*
 * Shows a lesson's vocabulary in a RecyclerView: a header row with the word count, then one row
 * per word with its phonetic, definition and an audio clip. onAttach reads the term and lesson ids
 * from the host activity's intent. onViewCreated builds a two-type adapter, then asks PlayerRepo
 * for the lesson's words and replaces the adapter data with the count followed by the words. Taps
 * on the header and on word rows open Flutter screens using those ids. The request's subscription
 * is passed to disposables, and disposables.a is called in onDestroyView.
 */
package syritra.qukeduo.app.unit.player.voddetail.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import j.b.y.a_2

import kotlinx.android.synthetic.main.fragment_lesson_words.*

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.listview.ClassTypeAdapter
import syritra.qukeduo.app.base.listview.MyHolder
import syritra.qukeduo.app.unit.player.PlayerRepo
import syritra.qukeduo.app.unit.player.voddetail.VodDetailActivity
import syritra.qukeduo.app.unit.player.voddetail.respond.LessonWordEntiry
import syritra.qukeduo.app.view.SimpleAudioView

import lib.core.app.base.list.adapter.Binder
import app.flutter.route.FlutterRouter
import lib.core.app.ui.showToast

class LessonWordsFragment : Fragment() {
    private val disposables = a_2()
    /**
     * Both ids are set in onAttach, which runs before onViewCreated, so the request and click
     * handlers always find them set.
     */
    private lateinit var termId: String
    private lateinit var lessonId: String

    /**
     * Casts the list's adapter on every access, so it only works after onViewCreated has installed
     * the ClassTypeAdapter and while the view exists.
     */
    private val adapter: ClassTypeAdapter
        get() = view_words_list.adapter as ClassTypeAdapter

    /**
     * Animation frames handed to each row's SimpleAudioView through setImages.
     */
    private val audioImgs = listOf(
            R.drawable.ic_clip_playing_1,
            R.drawable.ic_clip_playing_2,
            R.drawable.ic_clip_playing_3)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing extra becomes an empty string rather than null, so the lateinit field is
        // always assigned.
        termId = activity?.intent?.getStringExtra("termId") ?: ""
        lessonId = activity?.intent?.getStringExtra("lessonId") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_lesson_words, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.a()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view_words_list.setHasFixedSize(true)
        view_words_list.layoutManager = LinearLayoutManager(activity)
        view_words_list.adapter = ClassTypeAdapter(activity)
                // Header row: total word count
                .addTypeByClass(R.layout.item_layout_lesson_words_head, object : Binder<Int> {
                    override fun bindData(holder: MyHolder<Int>) {
                        val tvCount: TextView = holder.containerView.findViewById(R.id.view_words_count)
                        // The header's data is the Int count placed first in the list, so a lesson
                        // with 12 words shows "共12个单词".
                        tvCount.text = "共" + holder.data + "个单词"

                        holder.containerView.findViewById<FrameLayout>(R.id.btn_to_words_detail).setOnClickListener {
                            FlutterRouter.instance.routeToTypeWord(this@LessonWordsFragment.activity!!, termId, lessonId)
                        }
                    }
                })
                // Word rows
                .addTypeByClass(R.layout.item_layout_lesson_words, object : Binder<LessonWordEntiry> {
                    override fun bindData(holder: MyHolder<LessonWordEntiry>) {
                        // The position at bind time is the audio source tag; the comparable below
                        // matches only that same Int. For example, row 3 plays with tag 3, and
                        // only row 3 reports the playing state.
                        val ro = holder.adapterPosition

                        val tvWordPalsh: TextView = holder.containerView.findViewById(R.id.view_word_name)
                        tvWordPalsh.text = holder.data.word + " /" + holder.data.phonetic + "/"
                        val tvWordTranslation: TextView = holder.containerView.findViewById(R.id.view_word_translate)
                        tvWordTranslation.text = holder.data.definition
                        holder.containerView.findViewById<SimpleAudioView>(R.id.view_word_audio).setImages(audioImgs)
                        holder.containerView.findViewById<SimpleAudioView>(R.id.view_word_audio).setSource(holder.data.audio, ro)
                        // The playing state belongs to the row whose position was given as tag
                        holder.containerView.findViewById<SimpleAudioView>(R.id.view_word_audio).tagComparable = { source ->
                            source is Int && ro == source
                        }

                        holder.itemView.setOnClickListener {
                            // Uses a safe cast, so a host other than VodDetailActivity passes an
                            // empty title instead of failing.
                            var activity = this@LessonWordsFragment.activity as? VodDetailActivity
                            FlutterRouter.instance.routeToWordDetail(this@LessonWordsFragment.activity!!,
                                    holder.data.id,
                                    lessonId,
                                    activity?.termInfo?.title ?: "")
                        }
                    }
                })

        disposables.b(PlayerRepo.getLessonWords(lessonId).subscribe({
            it.data?.let { data ->
                this.adapter.replaceData(mutableListOf<Any>(data.wordListSize).apply {
                    data?.wordList?.run {
                        this@apply.addAll(this)
                    }
                })
            }
        }, {
            // A failed request shows the error message as a toast and leaves the list as it was.
            showToast(it.message.toString())
        }))
    }
}
