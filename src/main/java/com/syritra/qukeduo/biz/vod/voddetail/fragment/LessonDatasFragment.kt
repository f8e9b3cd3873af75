/*
 * Shows the lesson-materials list inside the VOD detail screen. onAttach reads termId and lessonId
 * from the host activity's intent, and onViewCreated needs both to request the materials from
 * VodRepository. The response is flattened into one mixed list: the item count, then each
 * LessonDataEntity, then the download URL. That list is handed to a ClassTypeAdapter with three
 * registered binders. Tapping a material either opens a picture previewer or a file previewer
 * whose share button calls back into ShareClickListener. The fetch subscription lives in
 * disposables and is cleared when the view is destroyed.
 */
package com.syritra.qukeduo.biz.vod.voddetail.fragment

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
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.router.FlutterRouter
import com.syritra.qukeduo.biz.vod.R
import com.syritra.qukeduo.biz.vod.api.VodRepository
import com.syritra.qukeduo.biz.vod.voddetail.VodDetailActivity
import com.syritra.qukeduo.biz.vod.voddetail.respond.LessonDataEntity
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.ClipboardUtils
import com.syritra.qukeduo.core.listview.ClassTypeAdapter
import com.syritra.qukeduo.core.listview.MyHolder
import com.syritra.qukeduo.core.listview.base.ViewBinder
import com.syritra.qukeduo.core.viewext.setSingleClick
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.share.ShareHandler
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import dev.zalvilin.app.tool.qkd.file.preview.FilePreviewManager
import dev.zalvilin.app.tool.qkd.file.preview.manager.IOnShareClick
import io.reactivex.disposables.CompositeDisposable

/**
 * Comment: VOD 课程资料页面
 */
class LessonDatasFragment : Fragment() {

    /**
     * Holds the fetch subscription. clear() in onDestroyView disposes it but keeps the container
     * usable if the view is created again.
     */
    private val disposables = CompositeDisposable()

    /**
     * Both ids are assigned in onAttach, which runs before onViewCreated reads them; a missing
     * extra leaves an empty string rather than an uninitialized property.
     */
    private lateinit var termId: String
    private lateinit var lessonId: String

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Falls back to "" when the activity or the extra is absent, so the lateinit fields are
        // always set after attach.
        termId = activity?.intent?.getStringExtra("termId") ?: ""
        lessonId = activity?.intent?.getStringExtra("lessonId") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the Fragment adds the returned view to the container
        // itself.
        return LayoutInflater.from(context).inflate(R.layout.fragment_lesson_data_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val view_datas_list = requireView().findViewById<RecyclerView>(R.id.view_datas_list)
        view_datas_list.setHasFixedSize(true)
        view_datas_list.layoutManager = LinearLayoutManager(activity)
        // One binder is registered per row layout: the count header, the material rows and the
        // copy-download-link row.
        view_datas_list.adapter = ClassTypeAdapter(activity)
                .registerType(R.layout.item_lesson_data_title, TitleBinder)
                .registerType(R.layout.item_lesson_datas, LessonDataBinder(this))
                .registerType(R.layout.item_get_all_datas, GetAllBinder(this))

        disposables.add(
                VodRepository.fetchLessonDatas(termId, lessonId)
                        .subscribe({
                            // A null data field sets nothing, so the list keeps whatever it showed
                            // before.
                            it.data?.let {
                                val adapter = findAdapter()
                                val lData: MutableList<Any> = mutableListOf()
                                // The header row gets the list size, or 0 when informationList is
                                // null. With three materials the list becomes [3, e1, e2, e3,
                                // url], which is five rows.
                                lData.add(it.informationList?.size ?: 0)
                                it.informationList?.let { list -> lData.addAll(list) }
                                lData.add(it.downloadInformationUrl)

                                // The event is tracked only after a successful response carrying
                                // non-null data.
                                BuriedPoint.trackWatchWord(termId, lessonId, "table")
                                adapter.setData(lData)
                            }

                        }, {
                            // Kotlin's toString on a null message yields the text "null", so every
                            // failure still shows a toast.
                            this@LessonDatasFragment.toast(it.message.toString())
                        })
        )
    }

    /**
     * Looks the adapter up through the view each time, so it throws if called after the view is
     * gone or if the adapter is not a ClassTypeAdapter.
     */
    private fun findAdapter(): ClassTypeAdapter {
        return requireView().findViewById<RecyclerView>(R.id.view_datas_list).adapter as ClassTypeAdapter
    }

    object TitleBinder : ViewBinder<Int> {
        override fun bindData(holder: MyHolder<Int>) {
            // Shows the count row inserted first in the list built in onViewCreated.
            holder.containerView!!.findViewById<TextView>(R.id.view_datas_count).text = "共" + holder.getData() + "个资料"
        }
    }

    class GetAllBinder(private val fragment: LessonDatasFragment) : ViewBinder<String> {
        override fun bindData(holder: MyHolder<String>) {
            val view_datas_count = holder.containerView!!.findViewById<TextView>(R.id.btn_get_all)
            view_datas_count.setOnClickListener {
                // Copies the bound download URL, confirms with a toast and tracks the download
                // with the fragment's term and lesson ids.
                ClipboardUtils.copyToClipboard(fragment.activity!!, holder.getData())
                fragment.toast("     下载链接已复制\n可在PC浏览器打开下载")
                BuriedPoint.trackDownloadLessonData(fragment.termId, fragment.lessonId)
            }
        }

    }

    /**
     * Picks the icon and tap action from the type string. pdf, ppt, word and excel differ only in
     * icon and all go through openFilePreview. picture uses the picture previewer, and any other
     * type only toasts its type name.
     */
    class LessonDataBinder(private val fragment: LessonDatasFragment) : ViewBinder<LessonDataEntity> {
        override fun bindData(holder: MyHolder<LessonDataEntity>) {
            val view_data_name = holder.containerView!!.findViewById<TextView>(R.id.view_data_name)
            view_data_name.text = holder.getData().name
            when (holder.getData().type) {
                "picture" -> {
                    holder.containerView!!.findViewById<ImageView>(R.id.view_data_icon).setImageResource(R.drawable.icon_lesson_data_pic)

                    holder.itemView.setSingleClick {
                        // A null or blank URL only shows a toast, leaving pauseEnable untouched.
                        if (holder.getData().url.isNullOrBlank()) {
                            fragment.toast("图片地址为空")
                        } else {
                            (fragment.activity as VodDetailActivity).pauseEnable = false
                            // Opens the previewer at index 0 of a single-image list.
                            FlutterRouter.routeToPicPreviewer(fragment.activity!!, 0, listOf(holder.getData().url!!))
                        }
                    }
                }
                "pdf" -> {
                    holder.containerView!!.findViewById<ImageView>(R.id.view_data_icon).setImageResource(R.drawable.icon_lesson_data_pdf)

                    holder.itemView.setSingleClick {
                        (fragment.activity as VodDetailActivity).pauseEnable = false
                        fragment.openFilePreview(holder.getData().name, holder.getData().url)
                    }
                }
                "ppt" -> {
                    holder.containerView!!.findViewById<ImageView>(R.id.view_data_icon).setImageResource(R.drawable.icon_lesson_data_ppt)

                    holder.itemView.setSingleClick {
                        (fragment.activity as VodDetailActivity).pauseEnable = false
                        fragment.openFilePreview(holder.getData().name, holder.getData().url)
                    }
                }
                "word" -> {
                    holder.containerView!!.findViewById<ImageView>(R.id.view_data_icon).setImageResource(R.drawable.icon_lesson_data_word)

                    holder.itemView.setSingleClick {
                        (fragment.activity as VodDetailActivity).pauseEnable = false
                        fragment.openFilePreview(holder.getData().name, holder.getData().url)
                    }
                }
                "excel" -> {
                    holder.containerView!!.findViewById<ImageView>(R.id.view_data_icon).setImageResource(R.mipmap.icon_excel)

                    holder.itemView.setSingleClick {
                        (fragment.activity as VodDetailActivity).pauseEnable = false
                        fragment.openFilePreview(holder.getData().name, holder.getData().url)
                    }
                }
                else -> {
                    holder.containerView!!.findViewById<ImageView>(R.id.view_data_icon).setImageResource(R.mipmap.data_unknow)
                    holder.itemView.setSingleClick {
                        fragment.toast("未知类型${holder.getData().type}")
                    }
                }

            }
        }
    }

    /**
     * Passes ShareClickListener so the previewer's share action routes back to this file. url may
     * be null, as the entity provides it.
     */
    private fun openFilePreview(name: String, url: String?) {
        FilePreviewManager.startFilePreviewer(
                activity!!, url, name, "", ShareClickListener
        )
    }

    /**
     * A stateless object, so the previewer receives the same listener for every file opened.
     */
    object ShareClickListener : IOnShareClick {
        /**
         * Builds a share dialog restricted to the single WX share type and carrying the previewed
         * file's path and title.
         */
        override fun onShareClick(activity: Activity, path: String, title: String) {
            val shareDialog = SimpleShareDialog(activity)
                    .setShareTypes(ShareHandler.ShareType.WX)
                    .setShareFile(path, title)
            shareDialog.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drop pending requests so their callbacks don't touch a destroyed view
        disposables.clear()
    }
}
