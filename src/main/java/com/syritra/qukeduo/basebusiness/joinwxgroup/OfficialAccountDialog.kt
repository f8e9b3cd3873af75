/*
 * Presents a centered dialog with a QR image loaded from url, a save button and a checkbox. The
 * checkbox reads and writes WxGroupJoiner.checkWxConfig. saveQr passes that same stored flag as
 * isSubscribe, so the flag decides whether saving the image goes on to call WxAppUtils.openWxScan.
 */
package com.syritra.qukeduo.basebusiness.joinwxgroup

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.core.util.ToastUtil
import com.syritra.qukeduo.picture.facade.PictureManager

class OfficialAccountDialog(private val activity: Activity, val url: String) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_join_official)
        findViewById<TextView>(R.id.view_title).apply {
            val highlightSpan = SpannableString("扫码关注“乐学堂”公众号").also {
                it.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FFE44847")),
                    0,
                    it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The color span covers the whole highlighted string, so after the append only the
            // part that follows the plain prefix is colored.
            text = SpannableStringBuilder("请务必").append(highlightSpan)
        }
        findViewById<TextView>(R.id.btn_save_qr).setOnClickListener {
            // A blank url shows a toast and returns before any permission request or save.
            if (url.isBlank()) {
                ToastUtil.show("图片不存在")
                return@setOnClickListener
            }
            WxGroupJoiner.saveQr(activity, url)
        }
        findViewById<CheckBox>(R.id.btn_check_wx).apply {
            // The stored value is applied before the listener is attached, so this initial
            // assignment does not write the setting back.
            isChecked = WxGroupJoiner.checkWxConfig
            setOnCheckedChangeListener(CheckChangeListener)
        }
        findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }
        PictureManager.getInstance().loadImage(context, url, findViewById(R.id.view_qr))
    }

    override fun show() {
        super.show()
        // The layout is applied after super.show has shown the window: wrap-content size,
        // centered, half dim, and no default background.
        applyWindowLayout()
    }

    private fun applyWindowLayout() {
        window?.let {
            it.attributes = it.attributes.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                dimAmount = 0.5F
                gravity = Gravity.CENTER
            }
            it.setBackgroundDrawable(null)
        }
    }

    /**
     * A single stateless listener shared by every instance; each toggle is persisted at once.
     */
    private object CheckChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            WxGroupJoiner.checkWxConfig = isChecked
        }
    }
}
