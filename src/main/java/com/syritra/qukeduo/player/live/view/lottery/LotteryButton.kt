/*
 * Shows the lottery button drawable at its aspect ratio and draws a bold text label over it.
 */
package com.syritra.qukeduo.player.live.view.lottery

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.syritra.qukeduo.player.live.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource

class LotteryButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Reassigning this does not redraw the view; the new label appears on the next onDraw.
     */
    var text: String = "直播抽奖"
    private val paint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FAKE_BOLD_TEXT_FLAG).also {
            it.color = Color.parseColor("#383950")
            it.textSize = this.context.dip(11.0f).toFloat()
        }
    }

    init {
        adjustViewBounds = true
        imageResource = R.drawable.ic_live_lottery_button
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Positions scale with the canvas, with x as the text's left edge and y as its baseline. A
        // 140×65 canvas gives x 30 and y 55; a null canvas draws nothing.
        canvas?.drawText(text, canvas.width * 0.21428572f, canvas.height * 0.84615386f, paint)
    }
}
