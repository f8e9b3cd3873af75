/*
 * Shows a lesson's study materials in a list: a count header, one row per material, and a row that
 * copies a download link. The term and lesson ids are read from the host activity's intent in
 * onAttach, before onViewCreated uses them to request data from PlayerRepo and to tag analytics
 * events. The list is rebuilt whenever the request succeeds. Tapping a material row opens a
 * document or picture preview after calling setPauseEnableWhenActivityPaused(false) on the host
 * activity.
 */
package syritra.qukeduo.app.unit.player.voddetail.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.common.base.adapter.binder.ItemBinder
import app.flutter.route.FlutterRouter
import app.core.common.ui.showToast
import app.util.AnalyticsTracker
import app.util.ClipboardUtil
import dev.zalvilin.app.tool.qkd.file.preview.FilePreview

import j.b.y.a_2

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.listview.ClassTypeAdapter
import syritra.qukeduo.app.base.listview.MyHolder
import syritra.qukeduo.app.unit.player.PlayerRepo
import syritra.qukeduo.app.unit.player.voddetail.VodDetailActivity
import syritra.qukeduo.app.unit.player.voddetail.respond.LessonDataEntity

class LessonDatasFragment: Fragment() {

    /**
     * Set to an empty string when the intent lacks the extra, so lateinit access never throws
     * after onAttach.
     */
    private lateinit var termId: String
    private lateinit var lessonId: String

    private val disposables = a_2()

    /**
     * Works only while the view exists (requireView throws otherwise), and relies on onViewCreated
     * having installed a ClassTypeAdapter on the list.
     */
    private fun getAdapter(): ClassTypeAdapter {
        return requireView().findViewById<RecyclerView>(R.id.view_datas_list).adapter as ClassTypeAdapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        termId = activity?.intent?.getStringExtra("termId") ?: ""
        lessonId = activity?.intent?.getStringExtra("lessonId") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates against the container without attaching, leaving attachment to the fragment
        // manager.
        return LayoutInflater.from(context).inflate(R.layout.layout_datas_list,  container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.view_datas_list).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            // Each binder is registered under the class of data it takes: Int for the header,
            // LessonDataEntity for materials, String for the download row.
            adapter = ClassTypeAdapter(activity)
                    .addTypeByClass(R.layout.item_data_count, object : ItemBinder<Int> {
                        override fun bindData(holder: MyHolder<Int>) {
                            holder.containerView.findViewById<TextView>(R.id.view_datas_count).text = "共${holder.data}个资料"
                        }
                    })
                    .addTypeByClass(R.layout.item_datas, object : ItemBinder<LessonDataEntity> {
                        override fun bindData(holder: MyHolder<LessonDataEntity>) {
                            holder.containerView.findViewById<TextView>(R.id.view_data_name).text = holder.data.name
                            // Types other than the four listed get only their name bound, with no
                            // icon or click handler set here.
                            when(holder.data.type) {
                                "pdf" -> {
                                    holder.containerView.findViewById<ImageView>(R.id.view_data_icon).setImageResource(R.drawable.data_pdf)
                                    holder.itemView.setOnClickListener {
                                        (activity as VodDetailActivity).setPauseEnableWhenActivityPaused(false)
                                        // open the file preview screen with the document's title and url
                                        val params = arrayOf("title" to holder.data.name, Pair<String, Any?>("url", holder.data.url))
                                        activity?.let { host -> p.b.a.t.a_2.b(host, FilePreview::class.java, params) }
                                    }
                                }
                                "word" -> {
                                    holder.containerView.findViewById<ImageView>(R.id.view_data_icon).setImageResource(R.drawable.data_word)
                                    holder.itemView.setOnClickListener {
                                        (activity as VodDetailActivity).setPauseEnableWhenActivityPaused(false)
                                        val params = arrayOf("title" to holder.data.name, Pair<String, Any?>("url", holder.data.url))
                                        activity?.let { host -> p.b.a.t.a_2.b(host, FilePreview::class.java, params) }
                                    }
                                }
                                "ppt" -> {
                                    holder.containerView.findViewById<ImageView>(R.id.view_data_icon).setImageResource(R.drawable.data_ppt)
                                    holder.itemView.setOnClickListener {
                                        (activity as VodDetailActivity).setPauseEnableWhenActivityPaused(false)
                                        val params = arrayOf("title" to holder.data.name, Pair<String, Any?>("url", holder.data.url))
                                        activity?.let { host -> p.b.a.t.a_2.b(host, FilePreview::class.java, params) }
                                    }
                                }
                                "picture" -> {
                                    holder.containerView.findViewById<ImageView>(R.id.view_data_icon).setImageResource(R.drawable.data_image)
                                    holder.itemView.setOnClickListener {
                                        val url = holder.data.url
                                        // A null or blank url only shows a toast, so the pause
                                        // setting on the activity is left unchanged.
                                        if(url.isNullOrBlank()) {
                                            showToast("图片地址为空")
                                        } else {
                                            (activity as VodDetailActivity).setPauseEnableWhenActivityPaused(false)
                                            // Index 0 with a one-element list makes the previewer
                                            // open on this single picture.
                                            FlutterRouter.instance.routeToPicPreviewer(activity!!, 0, listOf(holder.data.url))
                                        }
                                    }
                                }
                            }
                        }
                    })
                    .addTypeByClass(R.layout.item_data_download, object : ItemBinder<String> {
                        override fun bindData(holder: MyHolder<String>) {
                            holder.containerView.findViewById<TextView>(R.id.btn_get_all).setOnClickListener {
                                // The row's data is the download link string; copying it lets the
                                // user open it on another device, as the toast says.
                                ClipboardUtil.instance.copyToClipboard(activity!!, holder.data)
                                showToast("     下载链接已复制\n可在PC浏览器打开下载")
                                AnalyticsTracker.instance.trackDownloadLesson(termId, lessonId)
                            }
                        }
                    })

        }
        // The subscription is passed to disposables.b so the call in onDestroyView can act on it.
        disposables.b(PlayerRepo.getLessonDatas(termId, lessonId).subscribe({
                    // A response whose data is null leaves the list as it was.
                    it.data?.apply {
                        // rows: item count header, the data items, then the download link
                        getAdapter().replaceData(ArrayList<Any?>().apply {
                            // Example: three materials give five rows (header showing 3, three
                            // items, download row). A null list gives a header of 0 followed
                            // directly by the download row.
                            add(informationList?.size ?: 0)
                            informationList?.let { addAll(it) }
                            add(downloadInformationUrl)
                            // Runs inside the list builder, so it fires once per successful load
                            // that has data, not per row.
                            AnalyticsTracker.instance.trackWatchWord(termId, lessonId, "table")
                        })
                    }
        }, {
            // A null message becomes the text "null" through toString.
            showToast(it.message.toString())
        }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on the same disposables object that took the load subscription, pairing with the b
        // call in onViewCreated.
        disposables.a()
    }
}
