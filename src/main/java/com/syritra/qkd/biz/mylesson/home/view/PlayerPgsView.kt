/*
 * Draws a circular progress ring: a full oval in colorTrack, then an arc in colorPgs that starts
 * at the top and sweeps clockwise in proportion to currentPgs/maxPgs. Every property setter calls
 * invalidate, so assigning any value triggers a redraw. pgsWidth also pushes its value into the
 * shared paint's stroke width. All three constructors set up that paint the same way, as an
 * anti-aliased stroke with round caps.
 */
package com.syritra.qkd.biz.mylesson.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class PlayerPgsView : View {
    var currentPgs: Int = 50
        set(value) {
            field = value
            invalidate()
        }
    var maxPgs: Int = 100
        set(value) {
            field = value
            invalidate()
        }
    var pgsWidth: Float = 10f
        set(value) {
            field = value
            paint.strokeWidth = value
            invalidate()
        }
    var colorTrack: Int = Color.GRAY
        set(value) {
            field = value
            invalidate()
        }
    var colorPgs: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint()
    private val rect = RectF()

    constructor(context: Context?) : super(context) {
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = pgsWidth
        paint.style = Paint.Style.STROKE
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = pgsWidth
        paint.style = Paint.Style.STROKE
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = pgsWidth
        paint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            paint.color = colorTrack
            // The stroke is centred on the oval's outline, so insetting by the full pgsWidth keeps
            // the whole stroke inside the view bounds.
            rect.set(pgsWidth, pgsWidth, this@PlayerPgsView.width - pgsWidth, this@PlayerPgsView.height - pgsWidth)
            drawOval(rect, paint)
            paint.color = colorPgs
            // -90° is twelve o'clock, because Canvas angles start at three o'clock and grow
            // clockwise.
            drawArc(rect, -90f, getSweepAngle(), false, paint)
        }
    }

    private fun getSweepAngle(): Float {
        // Multiplying by 1.0f forces float division. For example, 25 and 100 give 0.25 × 360 =
        // 90°, a quarter ring, where integer division would give 0.
        return currentPgs * 1.0f / maxPgs * 360f
    }
}
