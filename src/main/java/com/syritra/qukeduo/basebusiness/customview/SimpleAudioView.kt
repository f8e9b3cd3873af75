/*
 * Shows a clickable frame animation that plays or stops one audio url through the player from
 * AudioPlayer.getInstance(). A click checks whether the player is currently playing this view's
 * url with a matching tag. If so it stops playback; otherwise it starts playback with a callback.
 * That callback drives a main-looper Handler: preparation starts a 500ms frame loop, and stopping
 * cancels the loop and shows the first frame. setImgs and setUrl have to be called first; without
 * them nothing is shown, and a click with no url only shows a toast.
 */
package com.syritra.qukeduo.basebusiness.customview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.syritra.qukeduo.basebusiness.audio.AudioPlayer
import com.syritra.qukeduo.core.viewext.toast
import org.jetbrains.anko.imageResource

class SimpleAudioView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
  private var imgs: List<Int>? = null
  private val audioPlayer = AudioPlayer.getInstance()
  private var url: String? = null
  private var tag: Any? = null
  /**
   * Checked against the player's current tag. The default accepts any tag, so then only the url
   * and the playing state decide.
   */
  var tagComparable: (Any?) -> Boolean = { true }
  private var currentIndex = 0
  private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }
  private val playerListener = object : AudioPlayer.PlaybackCallback() {
    override fun onPrepared2(player: AudioPlayer) {
      super.onPrepared2(player)
      startFrames()
    }

    override fun onStopped(player: AudioPlayer) {
      super.onStopped(player)
      stopFrames()
    }
  }
  private val frameHandler = object : Handler(Looper.getMainLooper()) {
    @SuppressLint("HandlerLeak")
    override fun handleMessage(msg: Message?) {
      super.handleMessage(msg)
      val imgs1 = this@SimpleAudioView.imgs
      if (imgs1.isNullOrEmpty()) return
      // what == 0 shows the next frame every 500 ms, anything else resets to the first frame
      if (msg != null && msg.what == 0) {
        // The bounds check guards against a shorter list from setImgs. The index then wraps, for
        // example 0, 1, 2, 0 with three frames. It is not reset on stop, so the next start resumes
        // mid-cycle.
        if (imgs1.size > currentIndex && currentIndex >= 0) {
          imageView.imageResource = imgs1[currentIndex]
        }
        currentIndex++
        currentIndex %= imgs1.size
        sendEmptyMessageDelayed(0, 500)
      } else { imageView.setImageResource(imgs1[0]) }
    }
  }


  init {
    addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    setOnClickListener {
      if (isPlaying()) {
        audioPlayer.stop()
      } else {
        play()
      }
    }
    if (!imgs.isNullOrEmpty()) {
      imageView.setImageResource(imgs!![0])
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (isPlaying()) {
      startFrames()
    }
  }

  /**
   * Cancels pending frames and stops playback only when isPlaying matches this view's url and tag,
   * so audio started by another view keeps playing.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    frameHandler.removeCallbacksAndMessages(null)
    if (isPlaying()) {
      audioPlayer.stop()
    }
  }

  fun setImgs(imgs: List<Int>, colorFilter: Int = 0) {
    this.imgs = imgs
    if (colorFilter != 0) {
      imageView.setColorFilter(colorFilter)
    }
    if (imgs.isNotEmpty()) {
      imageView.setImageResource(imgs[0])
    }
  }

  fun setUrl(url: String, tag: Any?) {
    this.url = url
    this.tag = tag
  }

  private fun isPlaying() = audioPlayer.isPlaying && url == audioPlayer.dataSource && tagComparable(audioPlayer?.tag)

  private fun play() {
    if (url.isNullOrBlank()) {
      context.toast("播放地址为空")
      return
    }
    audioPlayer.play(url, tag, playerListener)
  }

  private fun startFrames() {
    frameHandler.sendEmptyMessage(0)
  }

  private fun stopFrames() {
    frameHandler.removeCallbacksAndMessages(null)
    frameHandler.sendEmptyMessage(1)
  }
}
