/*
 * A FrameLayout that shows a clickable image, toggles playback of one audio URL through the shared
 * AudioPlayer, and cycles drawable frames while that audio plays. Clicks call play or stop, and
 * the player's listener starts the frame loop on start and shows the first frame on stop. The loop
 * runs on a main-looper handler that reposts itself every 500 ms until its messages are removed.
 * Clicks do nothing until setSource supplies a non-blank URL, and frames show only after
 * setImages.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import app.lib.common.media.audio.AudioPlayer

import org.jetbrains.anko.imageResource

class SimpleAudioView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    // what 0 advances the frame animation, any other what shows the first frame
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (images.isNullOrEmpty()) return
            if (msg != null && msg.what == 0) {
                // The index can fall outside a shorter list that setImages swapped in, so drawing
                // is skipped for that tick. For example, index 3 with 2 frames draws nothing,
                // becomes 4 and wraps to 0.
                if (images!!.size > currentIndex && currentIndex >= 0) {
                    imgView.imageResource = images!![currentIndex]
                }
                currentIndex++
                if (currentIndex >= images!!.size) {
                    // With 3 frames the index runs 0, 1, 2, then 3 wraps back to 0.
                    currentIndex %= images!!.size
                }
                // Each what 0 message posts the next one, so the loop runs until resetAnimation or
                // detach removes the pending messages.
                sendEmptyMessageDelayed(0, 500)
            } else if (!images.isNullOrEmpty()) {
                imgView.setImageResource(images!![0])
            }
        }
    }
    private val audioPlayer = AudioPlayer.getInstance()
    private val imgView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }
    private val playerListener = object : AudioPlayer.Listener() {

        override fun onStop(player: AudioPlayer?) {
            super.onStop(player)
            resetAnimation()
        }

        override fun onStart(player: AudioPlayer?) {
            super.onStart(player)
            startAnimation()
        }
    }
    private var currentIndex = 0
    private var images: List<Int>? = null
    private var url: String? = null
    private var tag: Any? = null
    var tagComparable: (Any?) -> Boolean = { true }

    init {
        addView(imgView, FrameLayout.LayoutParams(-1, -1))
        setOnClickListener {
            if (isCurrentPlaying) {
                audioPlayer.stop()
            } else {
                play()
            }
        }
        if (!images.isNullOrEmpty()) {
            imgView.setImageResource(images!!.get(0))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isCurrentPlaying) {
            startAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending frame messages and stops the shared player if it plays this view's audio.
        handler.removeCallbacksAndMessages(null)
        if (isCurrentPlaying) {
            audioPlayer.stop()
        }
    }


    val isCurrentPlaying: Boolean
        get() = (audioPlayer.isPlaying() && url == audioPlayer.getPlayingUrl()) && (tagComparable(audioPlayer?.getPlayingTag()))

    fun play() {
        if (url.isNullOrBlank()) return
        audioPlayer.play(url, tag, playerListener)
    }

    fun startAnimation() {
        handler.sendEmptyMessage(0)
    }

    fun resetAnimation() {
        handler.removeCallbacksAndMessages(null)
        // Removing messages first ends the loop before the first frame is shown.
        handler.sendEmptyMessage(1)
    }

    fun setImages(imgs: List<Int>, color: Int = 0) {
        images = imgs
        // A color of 0 leaves any existing filter in place.
        if (color != 0) {
            imgView.setColorFilter(color)
        }
        if (!images.isNullOrEmpty()) {
            imgView.setImageResource(images!!.get(0))
        }
    }

    /**
     * This only stores the values; playback starts on the next play call.
     */
    fun setSource(url: String, tag: Any?) {
        this.url = url
        this.tag = tag
    }
}
