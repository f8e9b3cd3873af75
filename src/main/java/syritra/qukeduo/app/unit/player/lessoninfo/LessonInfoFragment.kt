/*
 * Shows a term's course description and handles its WeChat group action. After bindData, a tap on
 * the layout's WeChat action fetches the term's group info, writes it into the term data and opens
 * a dialog whose secondary action copies the WeChat name to the clipboard. Each request observer
 * is registered with compositeDisposable, which onDestroy acts on.
 */
package syritra.qukeduo.app.unit.player.lessoninfo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.ViewGroup
import app.lib.core.util.showToast
import app.lib.core.util.str
import j.b.y.a_2
import p.b.a.l_2
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.unit.termdetail.TermDetailRepo
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond
import syritra.qukeduo.app.unit.termdetail.WechatRespond
import syritra.qukeduo.app.view.dialog.AttendGroupDialog

/**
 * 课程说明
 */

class LessonInfoFragment : BaseFragment() {
  /**
   * This is read only while the view is generated, so it must be set before then for the layout to
   * show it.
   */
  var termInfo: TermInfoRespond? = null
  /**
   * This runs first on every WeChat tap, before the group info request starts.
   */
  var onJoinGroupClick: () -> Unit = {}

  val compositeDisposable = a_2()

  val layout: LessonInfoLayout by lazy { LessonInfoLayout() }
  private val attendGroupDialog: AttendGroupDialog by lazy { AttendGroupDialog() }

  init {
    generateView {
      // The layout is added only when a context exists, and l_2.a() gives both its width and its
      // height.
      context?.let {
        addView(
            layout.createView(it),
            ViewGroup.LayoutParams(l_2.a(), l_2.a())
        )
      }
      termInfo?.let { layout.bindData(it) }
    }
  }

  private fun showWechatDialog(termInfo: TermInfoRespond) {
    with(attendGroupDialog) {
      setWxNumber(termInfo.wechatName)
      setQrImagePath(termInfo.wechatImage)

      setSecondaryAction {
        context?.let {
          val cm = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
          val clipData: ClipData =
              ClipData.newPlainText(null, termInfo.wechatName)
          cm.setPrimaryClip(clipData)

          showToast(str(2131689882))
          dismissDialog()
        }
      }

      // The dialog is shown through the hosting fragment's manager, not through the dialog's own.
      showDialog(this@LessonInfoFragment.fragmentManager)
    }
  }

  fun bindData(data: TermInfoRespond) {
    // This replaces any earlier handler, and each tap starts a new request, so each response opens
    // the dialog again.
    layout.onWXClick = {
      onJoinGroupClick()
      val get = TermDetailRepo.getWechatGroupInfo(data.termId)
      val observer = MyObserver<WechatRespond>({
        // A null response sets both fields to empty strings instead of keeping the old values, and
        // the dialog still opens.
        data.wechatImage = it?.wechatImage ?: ""
        data.wechatName = it?.wechatName ?: ""
        showWechatDialog(data)
      }, { showToast(it.message) })
      compositeDisposable.b(observer)
      get.subscribe(observer)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    compositeDisposable.a()
  }
}
