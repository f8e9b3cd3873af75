/*
 * Shows a centered purchase prompt for a lesson: the close button just dismisses it, while the buy
 * button records a click event tagged with lessonId, opens the in-app web page at buyPage through
 * ARouter, and then dismisses. show() restyles the window each time the dialog appears.
 */
package com.syritra.qukeduo.biz.vod.voddetail.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.biz.vod.R
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.network.base.enums.PageName

class BuyDialog constructor(
    val mContext: Context,
    val buyPage: String,
    val lessonId: String
) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Outside taps do not close it; the back key still can, since cancelability is left
        // unchanged.
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_xiaoke)

        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.btn_buy).setOnClickListener {
            BuriedPoint.trackClickElement(
                "lesson_detail_page",
                "lesson_detail_page_unlock_buy_button",
                mutableMapOf<String, Any?>(
                    "lesson_id" to lessonId
                )
            )
            ARouter.getInstance().build("/app/pager/webview")
                .withSerializable("key_web_type", PageName.TermDetail)
                .withString("key_web_url", buyPage)
                .navigation(mContext)
            dismiss()
        }

    }

    override fun show() {
        // super.show() runs onCreate on first display, so the window settings below come after the
        // content view is set and are reapplied on every show.
        super.show()
        val attributes = window?.attributes
        attributes?.width = WindowManager.LayoutParams.WRAP_CONTENT  // 宽度
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
        attributes?.dimAmount = 0.5f
        window?.attributes = attributes
        window?.setGravity(Gravity.CENTER)
        // A transparent background removes the theme's default dialog frame so only the layout's
        // own drawing shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
