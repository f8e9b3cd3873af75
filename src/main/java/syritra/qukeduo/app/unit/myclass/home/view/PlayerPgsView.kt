/*
 * Draws a circular progress ring: a full oval in the track colour, then an arc starting at the top
 * and sized by currentPgs out of maxPgs. Every property setter stores its value and calls
 * invalidate, so the next onDraw repaints. The single Paint is shared by both passes: each pass
 * sets its colour, while stroke width changes only through pgsWidth.
 */
package syritra.qukeduo.app.unit.myclass.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class PlayerPgsView: View{

    private val paint = Paint()
    private val rectF = RectF()

    /**
     * Nothing clamps this value. With maxPgs at 100, a value of 25 gives a 90° sweep.
     */
    var currentPgs = 50
    set(value) {
        field = value
        invalidate()
    }

    var maxPgs = 100
    set(value) {
        field = value
        invalidate()
    }

    /**
     *  圆环的宽度
     */
    var pgsWidth = 10f
        set(value) {
            field = value
            paint.strokeWidth = field
            invalidate()
        }

    var colorTrack = Color.GRAY
        set(value) {
            field = value
            invalidate()
        }

    var colorPgs = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }

    init {
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        // The property initializer skips the custom setter, so the starting stroke width has to be
        // applied here.
        paint.strokeWidth = pgsWidth
        paint.style = Paint.Style.STROKE
    }

    private fun caculateSweepAngle(): Float {
        // Multiplying by 1.0f first forces float division. Integer division would give 0 whenever
        // currentPgs is below maxPgs. For example, 50 of 100 gives 0.5 × 360 = 180°.
        return currentPgs * 1.0f / maxPgs * 360f
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            paint.color = colorTrack
            // Insetting by the full stroke width, more than the half-width a centred stroke
            // extends, keeps the ring from being clipped at the view edges.
            rectF.set(pgsWidth, pgsWidth, width - pgsWidth, height - pgsWidth)
            drawOval(rectF, paint)

            paint.color = colorPgs
            // A start angle of -90° is twelve o'clock, and a positive sweep runs clockwise.
            drawArc(rectF, -90f, caculateSweepAngle(), false, paint)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
}
