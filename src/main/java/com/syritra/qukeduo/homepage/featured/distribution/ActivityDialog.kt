/*
 * Shows a full-image promotional dialog for one activity id and opens a web page when the picture
 * is tapped. show() checks the per-day counter in CacheManager, loads the picture as a bitmap, and
 * only on success calls the real Dialog.show(), which triggers onCreate. onCreate then sizes the
 * image from the given width and height, increments the counters, wires the tap and close buttons
 * and loads the picture into the view.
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
import com.syritra.qukeduo.network.base.enums.PageName
import com.syritra.qukeduo.picture.callback.PictureCallback
import com.syritra.qukeduo.picture.facade.PictureManager
import com.syritra.qukeduo.storage.CacheManager
import kotlinx.android.synthetic.main.dialog_distribution.*
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.screenHeight

class ActivityDialog(context: Context, activityId:Int, private val width:Int, private val height:Int, private val picUrl:String, val routerUrl:String) :
        Dialog(context) {

    /**
     * Appending today's calendar string to this key gives the per-day counter, while the bare key
     * holds the total number of shows.
     */
    private val activtiyKey = "activity_id_" + activityId + "_key"

    // Shown at most once a day, and only after the picture has loaded
    override fun show() {
        val todayCalendar = CalendarUtil.getTodayCalendar().toString()
        val todayCount = CacheManager.getInt(activtiyKey + todayCalendar, 0)
        if (todayCount < 1){
            // If the load fails, the dialog stays hidden and onCreate never runs, so the daily
            // count is unchanged and a later show() call tries again.
            PictureManager.getLoader().loadBitmap(context, picUrl, object : PictureCallback{
                override fun onBitmapReady(resource: Bitmap) {
                    super@ActivityDialog.show()
                    applyWindowStyle()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {

                }
            })
        }
    }

    private fun applyWindowStyle(){
        window?.run {
            // Inside apply, width and height name the layout-params fields, not the dialog's
            // constructor values; the window wraps its content, sits centered and dims what is
            // behind it by half.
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
        recordShown()
        view_img.setOnClickListener{
            dismiss()
            ARouter.getInstance().build("/app/pager/webview")
                    .withString("key_web_url", routerUrl)
                    .withSerializable("key_web_type", PageName.Distribution)
                    .navigation()
        }
        btn_close.setOnClickListener { dismiss() }
        PictureManager.getLoader().loadImage(context, picUrl, view_img)
    }

    private fun adjustImageSize(){
        // A zero or negative size keeps the layout's own size and avoids a division by zero in
        // calcImageSize.
        if(width > 0 && height > 0){
            val maxWidth = screenWidth - 86
            val maxHeight = screenHeight * 4 / 5
            val minWidth = screenWidth - 172
            val minHeight = screenHeight * 1 / 3
            val point = calcImageSize(width,height,maxWidth,maxHeight,minWidth,minHeight)
            view_img.layoutParams.width = point.x
            view_img.layoutParams.height = point.y
        }
    }

    private fun recordShown(){
        val todayCalendar = CalendarUtil.getTodayCalendar().toString()
        val todayCount = CacheManager.getInt(activtiyKey + todayCalendar, 0)
        CacheManager.putInt(activtiyKey + todayCalendar, todayCount + 1)
        val wholeCount = CacheManager.getInt(activtiyKey, 0)
        CacheManager.putInt(activtiyKey, wholeCount + 1)
    }

    /**
     * With a 1080 by 1920 screen the bounds are width 908 to 994 and height 640 to 1536. A 750 by
     * 1000 picture (ratio 0.75) becomes 908 by 1210. A 300 by 1200 picture first gives height
     * 3632, so the height is clamped to 1200 and the width becomes 300.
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
}
