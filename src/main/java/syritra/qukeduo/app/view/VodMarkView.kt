/*
 * Draws the user id as a watermark at a random spot, on a timer driven by MarkHandler.
 * scheduleShow picks a delay and position and sends message 1. Handling that message clears
 * hidden, redraws and calls scheduleClear, which sends message 0 after displayTime; that hides the
 * text and calls scheduleShow again. The two alternate until detach removes pending messages.
 * Through the repeatCount rule, each 3 to 5 minute wait is followed by two 30-second showings at
 * freshly picked positions.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import app.cache.user.UserPrefs
import app.flutter.bridge.FlutterDebugLog
import lib.screen.adapt.core.util.DimenUtils
import unnamed.ColorPalette
import java.util.Random
import kotlin.math.abs
import kotlin.math.min

/**
 * 点播水印
 */
class VodMarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val userId by lazy {
        UserPrefs.id.toString()
    }
    private val random = Random()
    private var hidden = true
    private var entity: VodMarkEntity? = null
    /**
     * Handler() with no looper binds to the thread that constructs this view.
     */
    private val handler = MarkHandler(this)
    private val textPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = ColorPalette.parseColor("#999999")
            alpha = 200
            textSize = DimenUtils.dp(20f)
            textAlign = Paint.Align.LEFT
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        FlutterDebugLog.log("water onAttachedToWindow")
        hidden = true
        invalidate()
        scheduleShow()
    }

    override fun onDetachedFromWindow() {
        FlutterDebugLog.log("water onDetachedFromWindow")
        super.onDetachedFromWindow()
        hidden = true
        invalidate()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (entity == null || hidden) return

        val entity = entity!!

        //画文字
        val textWidth = textPaint.measureText(userId)
        val textHeight = textPaint.fontMetrics.let {
            abs(it.top) + abs(it.bottom)
        }
        // Shifts the text left so its right edge stays inside the view: with width 1080, textWidth
        // 200 and locationX 1000, min(1200, 1080) - 200 gives 880.
        val baseX = min(entity.locationX + textWidth, width.toFloat()) - textWidth
        // The baseline sits textHeight below the random Y but no lower than the bottom edge.
        val baseY = min(entity.locationY + textHeight, height.toFloat())

        canvas?.drawText(userId, baseX, baseY, textPaint)
    }

    /**
     * Returns 0 when max is 0 or less, as width and height are before layout. For the 3 to 5
     * minute range, a nextInt(300000) result of 250000 gives 250000 % 120001 + 180000 = 189998 ms.
     */
    private fun randomInt(min: Int, max: Int): Int = if (max <= 0) 0 else random.nextInt(max) % (max - min + 1) + min

    fun scheduleShow() {
        // Cancels any pending show or clear so only one cycle runs.
        handler.removeCallbacksAndMessages(null)
        post {
            val entity = entity ?: VodMarkEntity().also { this.entity = it }
            // A fresh entity starts at 0, so the first call waits and sets 2. The next call drops
            // to 1 with no delay, showing again right after the clear, and the call after that
            // waits again.
            if (entity.repeatCount > 1) {
                entity.repeatCount -= 1
                entity.actionDelayTime = 0
            } else {
                entity.actionDelayTime = randomInt(3 * 60 * 1000, 5 * 60 * 1000)
                entity.repeatCount = 2
            }
            entity.locationX = randomInt(0, width)
            entity.locationY = randomInt(0, height)
            entity.displayTime = 30 * 1000  //显示30秒

            FlutterDebugLog.log("water postShow entity=$entity")

            handler.sendMessageDelayed(Message().apply {
                what = 1
                obj = this@VodMarkView.entity
            }, entity.actionDelayTime.toLong())
        }

    }

    fun scheduleClear() {
        handler.removeCallbacksAndMessages(null)
        this.entity?.let {
            FlutterDebugLog.log("water postClear entity=$it")
            handler.sendMessageDelayed(Message().apply {
                what = 0
                obj = this@VodMarkView.entity
            }, it.displayTime.toLong())
        }
    }

    private class MarkHandler(var owner: VodMarkView?) : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what ?: return) {
                1 -> {
                    owner?.hidden = false
                    owner?.invalidate()
                    owner?.scheduleClear()
                }
                0 -> {
                    owner?.hidden = true
                    owner?.invalidate()
                    owner?.scheduleShow()
                }
            }
        }
    }

    /**
     * 延迟显示时间(毫秒)
     * 显示时长(毫秒)
     * 显示位置X
     * 显示位置Y
     * 重复次数 (大于1时减一并立即再次显示，否则延迟3~5分钟并重置为2)
     */
    data class VodMarkEntity(
        var actionDelayTime: Int = 0,
        var displayTime: Int = 0,
        var locationX: Int = 0,
        var locationY: Int = 0,
        var repeatCount: Int = 0
    )
}
