/*
 * Shows a list of lesson materials for the term and id supplied by the host activity. onAttach
 * reads both values from the host. onViewCreated builds a multi-type RecyclerView adapter and
 * subscribes to LessonRepository.getLessonDatas. Each response becomes one flat list: an Int count
 * header, the LessonDataEntity rows, then the download link String, each drawn by the binder
 * registered for its layout. Row taps open a file or picture previewer, and the footer copies the
 * link. The load subscription is kept in a CompositeDisposable that onDestroyView clears.
 */
package com.syritra.qukeduo.player.playback.playbackcontent

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.syritra.qukeduo.basebusiness.router.FlutterRouter
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.ClipboardUtils
import com.syritra.qukeduo.core.listview.ClassTypeAdapter
import com.syritra.qukeduo.core.listview.MyHolder
import com.syritra.qukeduo.core.listview.base.ViewBinder
import com.syritra.qukeduo.core.viewext.setSingleClick
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.player.playback.R
import com.syritra.qukeduo.player.playback.bean.LessonDataEntity
import com.syritra.qukeduo.share.ShareHandler
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import dev.zalvilin.app.tool.qkd.file.preview.FilePreviewManager
import dev.zalvilin.app.tool.qkd.file.preview.manager.IOnShareClick
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fragment_lesson_data_list.*

class LessonDatasFragment : Fragment(){
    // Set in onAttach but dereferenced with !! in onViewCreated and in the footer click, so the
    // host must return non-null term info.
    private var termInfo: TermInfoRespond? = null
    // Filled from the provider's getTermId(); a null result becomes an empty string, which is then
    // sent to the repository and to tracking as is.
    private var lessonId = ""

    // Holds the load subscription so it can be cancelled when the view is destroyed.
    private val disposables = CompositeDisposable()
    // Casts the RecyclerView's adapter on every read, so it only works after onViewCreated has
    // installed the ClassTypeAdapter and while the view exists.
    private val listAdapter: ClassTypeAdapter
        get() = view_datas_list.adapter as ClassTypeAdapter

    // The host context must implement TermInfoProvider, or the cast throws ClassCastException. The
    // values are read once per attach, before the view is created, so onViewCreated can use them.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as TermInfoProvider).apply {
            this@LessonDatasFragment.termInfo = getTermInfo()
            this@LessonDatasFragment.lessonId = getTermId() ?: ""
        }
    }

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = LayoutInflater.from(context)
        .inflate(R.layout.fragment_lesson_data_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view_datas_list.apply {
            // Tells the RecyclerView that content changes do not change its own size, so it can
            // skip some layout passes.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            // Three layouts with one binder each: the count header, the material rows and the
            // download footer, matching the three kinds of element put into the list below.
            adapter = ClassTypeAdapter(activity)
                .registerType(R.layout.item_lesson_data_title, DataCountBinder)
                .registerType(R.layout.item_lesson_datas, LessonDataBinder(this@LessonDatasFragment))
                .registerType(R.layout.item_get_all_datas, DownloadLinkBinder(this@LessonDatasFragment))
        }
        // termInfo!! throws here if the host supplied null term info.
        disposables.add(LessonRepository.getLessonDatas(
                        termInfo!!.termId,
                        lessonId
                )
                .subscribe(
                        {
                            // A response whose data is null leaves the list unchanged and shows no
                            // error.
                            it.data?.run {
                                // Count header, the data items, then the download link footer
                                listAdapter.setData(ArrayList<Any?>().apply {
                                    // With three materials the list becomes [3, e1, e2, e3, link];
                                    // with a null list it becomes [0, link], so the header and
                                    // footer always appear.
                                    add(informationList?.size ?: 0)
                                    informationList?.let { list -> addAll(list) }
                                    add(downloadInformationUrl)
                                    // Runs while the list is being built, so the watch event is
                                    // logged once for each successful load that has data.
                                    BuriedPoint.trackWatchWord(termInfo!!.termId, lessonId, "table")
                                })
                            }
                        },
                        {
                            // A null message prints the text "null", because Kotlin's toString on
                            // null returns that string.
                            toast(it.message.toString())
                        }
                ))
    }

    // activity!! throws if the fragment is detached when a row is tapped. The share button inside
    // the previewer is routed to WxShareClickListener.
    private fun startFilePreviewer(name: String?, url: String?) {
        FilePreviewManager.startFilePreviewer(activity!!, url, name, "", WxShareClickListener)
    }

    // Sets the row's name, then picks the icon and the tap action from the entity's type string.
    class LessonDataBinder(val fragment: LessonDatasFragment) : ViewBinder<LessonDataEntity> {

        override fun bindData(holder: MyHolder<LessonDataEntity>) {
            (holder as LayoutContainer)
                .containerView!!
                .findViewById<TextView>(R.id.view_data_name)
                .text = holder.data.name

            // word, ppt and pdf open the file previewer and log preview_lesson_data; excel opens
            // the previewer without logging; picture goes to the picture previewer; any other type
            // only shows a toast.
            when (holder.data.type) {
                "word" -> {
                    holder.containerView!!
                            .findViewById<ImageView>(R.id.view_data_icon)
                            .setImageResource(R.drawable.icon_lesson_data_word)
                    holder.itemView.setSingleClick {
                        fragment.startFilePreviewer(holder.data.name, holder.data.url)
                        BuriedPoint.trackEvent(
                                "preview_lesson_data",
                                mapOf(
                                        "term_id" to (fragment.termInfo?.termId ?: ""),
                                        "lesson_id" to fragment.lessonId,
                                        "doc_id" to holder.data.id
                                )
                        )
                    }
                }
                "excel" -> {
                    holder.containerView!!
                            .findViewById<ImageView>(R.id.view_data_icon)
                            .setImageResource(R.mipmap.icon_excel)
                    holder.itemView.setSingleClick {
                        fragment.startFilePreviewer(holder.data.name, holder.data.url)
                    }
                }
                "ppt" -> {
                    holder.containerView!!
                            .findViewById<ImageView>(R.id.view_data_icon)
                            .setImageResource(R.drawable.icon_lesson_data_ppt)
                    holder.itemView.setSingleClick {
                        fragment.startFilePreviewer(holder.data.name, holder.data.url)
                        BuriedPoint.trackEvent(
                                "preview_lesson_data",
                                mapOf(
                                        "term_id" to (fragment.termInfo?.termId ?: ""),
                                        "lesson_id" to fragment.lessonId,
                                        "doc_id" to holder.data.id
                                )
                        )
                    }
                }
                "pdf" -> {
                    holder.containerView!!
                            .findViewById<ImageView>(R.id.view_data_icon)
                            .setImageResource(R.drawable.icon_lesson_data_pdf)
                    holder.itemView.setSingleClick {
                        fragment.startFilePreviewer(holder.data.name, holder.data.url)
                        BuriedPoint.trackEvent(
                                "preview_lesson_data",
                                mapOf(
                                        "term_id" to (fragment.termInfo?.termId ?: ""),
                                        "lesson_id" to fragment.lessonId,
                                        "doc_id" to holder.data.id
                                )
                        )
                    }
                }
                "picture" -> {
                    holder.containerView!!
                            .findViewById<ImageView>(R.id.view_data_icon)
                            .setImageResource(R.drawable.icon_lesson_data_pic)
                    holder.itemView.setSingleClick {
                        val url = holder.data.url
                        // A null or blank picture URL shows a toast and skips both navigation and
                        // tracking.
                        if (url.isNullOrBlank()) {
                            fragment.toast("图片地址为空")
                        } else {
                            // Opens the picture previewer on a one-item list, starting at index 0.
                            FlutterRouter.routeToPicPreviewer(fragment.activity!!, 0, listOf(url))
                            BuriedPoint.trackEvent(
                                    "preview_lesson_data",
                                    mapOf(
                                            "term_id" to (fragment.termInfo?.termId ?: ""),
                                            "lesson_id" to fragment.lessonId,
                                            "doc_id" to holder.data.id
                                    )
                            )
                        }
                    }
                }
                else -> {
                    holder.containerView!!
                            .findViewById<ImageView>(R.id.view_data_icon)
                            .setImageResource(R.mipmap.data_unknow)
                    holder.itemView.setSingleClick {
                        // The toast includes the raw type string to show which type was not
                        // recognised.
                        fragment.toast("未知类型${holder.data.type}")
                    }
                }
            }
        }
    }

    // holder.data is the download link string that onViewCreated adds as the last list element.
    class DownloadLinkBinder(val fragment: LessonDatasFragment) : ViewBinder<String> {

        override fun bindData(holder: MyHolder<String>) {
            (holder as LayoutContainer).containerView!!.findViewById<TextView>(R.id.btn_get_all).run {
                // Uses a plain setOnClickListener, so every tap copies the link and logs the
                // download event again.
                setOnClickListener {
                    ClipboardUtils.copyToClipboard(fragment.activity!!, holder.data)
                    fragment.toast("     下载链接已复制\n可在PC浏览器打开下载")
                    // termInfo!! relies on the non-null term info from onAttach, the same value
                    // the list load already needed.
                    BuriedPoint.trackDownloadLessonData(fragment.termInfo!!.termId, fragment.lessonId)
                }
            }
        }
    }

    // Draws the header from the list's first element; for example, 3 becomes "共3个资料".
    object DataCountBinder : ViewBinder<Int> {
        override fun bindData(holder: MyHolder<Int>) {
            (holder as LayoutContainer).containerView!!.findViewById<TextView>(R.id.view_datas_count).run {
                text = "共${holder.data}个资料"
            }
        }
    }

    // Called when the previewer's share action fires, and offers the file path and title through a
    // share dialog limited to the WX share type.
    object WxShareClickListener : IOnShareClick {
        override fun onShareClick(activity: Activity, path: String, title: String) {
            SimpleShareDialog(activity)
                    .setShareTypes(ShareHandler.ShareType.WX)
                    .setShareFile(path, title)
                    .show()
        }
    }

    override fun onDestroyView() {
        // Clearing before super stops a load that is still running from calling setData on a
        // destroyed view. clear() keeps the container usable if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }
}
