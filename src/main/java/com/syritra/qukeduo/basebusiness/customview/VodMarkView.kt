/*
 * Draws the current user's id as a watermark at random spots and switches it on and off on a
 * timer. scheduleShow picks a delay and a position. VodMarkHandler then shows the mark and calls
 * scheduleHide, whose timeout hides it and calls scheduleShow again, so the cycle repeats while
 * the view is attached. The view and the handler share one VodMarkEntity and the isHideMark flag.
 * Each scheduling call first clears pending messages, so only one timer is live.
 */
package com.syritra.qukeduo.basebusiness.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.storage.user.UserCache
import java.util.Random
import kotlin.math.abs

class VodMarkView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    private val textHeight: Float
    private val userId by lazy {
        UserCache.getId().toString()
    }
    private val random = Random()

    private val textPaint by lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = ColorPalette.parseColor("#9B9B9B")
        paint.alpha = 200
        paint.textSize = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(13f).toFloat()
        paint.textAlign = Paint.Align.CENTER

        paint
    }

    /**
     * Computed during construction, so textPaint and the user id are resolved then; it sets the
     * horizontal margins used in scheduleShow.
     */
    private val userIdWidth = textPaint.measureText(userId)

    private var entity: VodMarkEntity? = null
    private var isHideMark = true
    private val handler = VodMarkHandler(this)

    init {
        val fontMetrics = textPaint.fontMetrics
        // Full line height from top to bottom, used as the smallest y so there is room above the
        // baseline.
        textHeight = abs(fontMetrics.top) + abs(fontMetrics.bottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        entity ?: return

        // The mark is drawn only between a location update and the timeout that follows it.
        if (isHideMark) return
        canvas.drawText(
            userId, entity?.locationX?.toFloat() ?: 0f,
            entity?.locationY?.toFloat() ?: 0f, textPaint
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isHideMark = true
        invalidate()
        scheduleShow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isHideMark = true
        invalidate()
        handler.removeCallbacksAndMessages(null)
    }

    fun scheduleShow() {
        handler.removeCallbacksAndMessages(null)
        // The work runs later from the view's message queue, so width and height are read after
        // this call returns. The entity, including its repeatCount, outlives detach and reattach.
        post {
            if (entity == null) {
                entity =
                    VodMarkEntity().apply {
                        repeatCount =
                            2//视频水印显示之间的间隔 比如视频水印30s后再次出现是3，5min后再次出现是2
                    }
            }
            entity?.run {
                // repeatCount alternates between 2 and 1. From 2 the show is immediate; from 1 it
                // waits 180000 to 300000 ms. So the mark appears twice in a row, 30 s each at new
                // spots, then pauses for three to five minutes.
                if (repeatCount > 1) {
                    repeatCount -= 1
                    actionDelayTime = 0
                } else {
                    actionDelayTime = randomPosition(180000, 300000)
                    repeatCount = 2
                }
                val i = (userIdWidth / 2f).toInt()
                // x is the centre of the text. For example, width 1000 and userIdWidth 100 give i
                // = 50 and range 200, so x falls in 50..250 or 750..950.
                locationX =
                    randomPosition(
                        i,
                        width - i,
                        (width * 0.3f - userIdWidth).toInt()
                    )
                // y is the baseline, in the top or bottom fifth of the height; for example, height
                // 500 and textHeight 40 give 40..140 or 400..500.
                locationY =
                    randomPosition(textHeight.toInt(), height, (height * 0.2f).toInt())
                displayTime = 30000
                Logger.info("jftest", "water postShow entity=${entity}")
            }

            handler.sendMessageDelayed(Message().apply {
                what =
                    VodMarkHandler.MSG_LOCATION_UPDATE
                obj =
                    entity
            }, entity?.actionDelayTime?.toLong() ?: 0)
        }
    }

    fun scheduleHide() {
        handler.removeCallbacksAndMessages(null)
        entity?.displayTime?.toLong()?.let {
            handler.sendMessageDelayed(
                Message().apply {
                    what =
                        VodMarkHandler.MSG_TIMEOUT
                    obj =
                        entity
                }, it
            )
        }
    }

    /**
     * Picks, with equal odds, a value in min..min+range or in max-range..max, where range defaults
     * to max-min. It returns 0 when max is not positive, as before layout, or when min exceeds
     * max.
     */
    private fun randomPosition(min: Int, max: Int, range: Int = 0): Int {
        if (max > 0 && min <= max) {
            val _range = if (range > 0) range else max - min
            val base = if (random.nextFloat() >= 0.5f) min else max - _range

            return (base + random.nextFloat() * _range).toInt()
        }
        return 0
    }

    class VodMarkHandler(view: VodMarkView?) : Handler() {

        companion object {
            const val MSG_LOCATION_UPDATE = 1
            const val MSG_TIMEOUT = 0
        }

        private var view: VodMarkView? = null

        init {
            this.view = view
        }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg ?: return
            when (msg.what) {
                MSG_LOCATION_UPDATE -> {
                    view?.isHideMark = false
                    view?.invalidate()
                    view?.scheduleHide()
                }
                MSG_TIMEOUT -> {
                    view?.isHideMark = true
                    view?.invalidate()
                    view?.scheduleShow()
                }
            }
        }
    }

    /**
     * Delays and display time are in milliseconds, since they are passed to sendMessageDelayed.
     */
    data class VodMarkEntity(
        var actionDelayTime: Int = 0,
        var displayTime: Int = 0,
        var locationX: Int = 0,
        var locationY: Int = 0,
        var repeatCount: Int = 0
    )

}
