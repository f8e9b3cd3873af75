/*
 * Shows a promotional picture dialog described by a DistributionRespond and opens its target URL
 * in a web page when the picture is tapped. show() gates on per-day and total counters in
 * CacheManager plus the response's toDistribution flag, and loads the bitmap before calling the
 * real Dialog.show(). That call triggers onCreate, which sizes the image, increments both
 * counters, wires the buttons and loads the picture into the view.
 */
package com.syritra.qukeduo.homepage.featured.distribution

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.calendar.CalendarUtil
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.featured.entity.DistributionRespond
import com.syritra.qukeduo.network.base.enums.PageName
import com.syritra.qukeduo.picture.callback.PictureCallback
import com.syritra.qukeduo.picture.facade.PictureManager
import com.syritra.qukeduo.storage.CacheManager
import kotlinx.android.synthetic.main.dialog_distribution.*
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.screenHeight

class DistributionDialog(context: Context, val data: DistributionRespond) :
    Dialog(context) {

    // Shown at most once a day and three times in total, and only after the picture has loaded
    override fun show() {
        val todayCalendar = CalendarUtil.getTodayCalendar().toString()
        val todayCount = CacheManager.getInt(DISTRIBUTION_KEY + todayCalendar, 0)
        val wholeCount = CacheManager.getInt(DISTRIBUTION_KEY, 0)
        // With one show allowed per day and three in total, the dialog can appear on at most three
        // different days, and never while toDistribution is false.
        if (todayCount < 1 && wholeCount < 3 && data.toDistribution) {
            PictureManager.getLoader().loadBitmap(context, data.distributionPicture, object : PictureCallback{
                override fun onBitmapReady(resource: Bitmap) {
                    super@DistributionDialog.show()
                    applyWindowStyle()
                }

                // super.show() is never called here, so onCreate does not run and neither counter
                // is increased.
                override fun onLoadFailed(errorDrawable: Drawable?) {

                }
            })
        }
    }

    private fun applyWindowStyle(){
        window?.run {
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                dimAmount = 0.5f
                gravity = Gravity.CENTER
            }
            setBackgroundDrawable(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_distribution)
        adjustImageSize()
        // Counting here rather than in show() means only dialogs that actually appeared use up the
        // daily and total allowance.
        recordShown()
        // The dialog is dismissed first, then the web page route opens with the response's URL and
        // the Distribution page type.
        view_img.setOnClickListener{
            dismiss()
            ARouter.getInstance().build("/app/pager/webview")
                    .withString("key_web_url", data.distributionToUrl)
                    .withSerializable("key_web_type", PageName.Distribution)
                    .navigation()
        }
        btn_close.setOnClickListener { dismiss() }
        PictureManager.getLoader().loadImage(context, data.distributionPicture, view_img)
    }

    private fun adjustImageSize(){
        if(data.width > 0 && data.height >0){
            // The width ranges from screenWidth minus 172 to screenWidth minus 86, and the height
            // from a third to four fifths of screenHeight. Multiplying before dividing limits
            // integer rounding, for example 1920 * 4 / 5 = 1536.
            val maxWidth = screenWidth - DEFAULT_PADDING * 2
            val maxHeight = screenHeight * MAX_PERCENT / 5
            val minWidth = screenWidth - MIN_PADDING * 2
            val minHeight = screenHeight * MIN_PERCENT / 3
            val point = calcImageSize(data.width,data.height,maxWidth,maxHeight,minWidth,minHeight)
            view_img.layoutParams.width = point.x
            view_img.layoutParams.height = point.y
        }
    }

    private fun recordShown(){
        val todayCalendar = CalendarUtil.getTodayCalendar().toString()
        val todayCount = CacheManager.getInt(DISTRIBUTION_KEY + todayCalendar, 0)
        CacheManager.putInt(DISTRIBUTION_KEY + todayCalendar, todayCount + 1)
        val wholeCount = CacheManager.getInt(DISTRIBUTION_KEY, 0)
        CacheManager.putInt(DISTRIBUTION_KEY, wholeCount + 1)
    }

    /**
     * Width is tried first. If the height that follows from the ratio falls outside its bounds,
     * only the height is clamped, so the returned width can fall below min_w: a 300 by 1200
     * picture stays 300 by 1200.
     */
    private fun calcImageSize(src_w:Int, src_h:Int, max_w:Int, max_h:Int, min_w:Int, min_h:Int): Point {
        val point = Point()
        val ratio = src_w * 1F / src_h
        // First clamp the width and keep the ratio
        var dst_w = Math.max(min_w,Math.min(max_w,src_w))
        var dst_h = (dst_w / ratio).toInt()
        if(dst_h >= min_h && dst_h <= max_h) { point.x = dst_w;point.y = dst_h; return point }
        // Otherwise clamp the height and keep the ratio
        dst_h = Math.max(min_h,Math.min(max_h,src_h))
        dst_w = (dst_h * ratio).toInt()
        point.x = dst_w;point.y = dst_h; return point
    }



    /**
     * DEFAULT_PADDING and MIN_PADDING are per-side margins that adjustImageSize doubles, and
     * MAX_PERCENT and MIN_PERCENT are the numerators of 4/5 and 1/3.
     */
    companion object {
        private const val DEFAULT_PADDING = 43
        private const val MAX_PERCENT = 4
        private const val MIN_PADDING = 86
        private const val MIN_PERCENT = 1
        private const val DISTRIBUTION_KEY = "distribution_key"
    }
}
