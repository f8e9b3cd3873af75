/*
 * Shows a loading image and steps it through a frame list, driven by a repeating handler message.
 * The first message is sent inside the generateView block. Each nextFrame call shows the current
 * frame, moves the index on and posts the next message. onDestroyView removes the pending message,
 * which stops the loop.
 */
package syritra.qukeduo.app.view.dialog

import android.os.Handler
import android.os.Message
import android.widget.ImageView
import com.syritra.qukeduo.basebusiness.dialog.BaseCenterDialog
import java.lang.ref.WeakReference
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import syritra.qukeduo.app.R

class LoadingDialog : BaseCenterDialog() {
    val ANIM_WHAT = 1001

    private val animHandler: AnimHandler by lazy {
        AnimHandler(this)
    }

    private class AnimHandler(dialog: LoadingDialog) : Handler() {
        /**
         * Holds the dialog weakly, so queued messages do not keep it alive; a message that arrives
         * after the dialog is collected does nothing.
         */
        private val dialogRef: WeakReference<LoadingDialog> = WeakReference(dialog)

        override fun handleMessage(msg: Message?) {
            val dialog = dialogRef.get()
            if (dialog != null) {
                if (msg != null && msg.what == dialog.ANIM_WHAT) {
                    dialogRef.get()?.nextFrame()
                }
            }
        }
    }

    private var frameIndex = 0
    private var frameDelay = 0L
    private var frames = listOf(
        R.drawable.icon_arrow_left,
        R.drawable.icon_arrow_left,
        R.drawable.icon_arrow_left)

    private lateinit var loadingView: ImageView

    init {
        generateView {
            loadingView = imageView {
                imageResource = R.drawable.icon_arrow_left
            }
            if (activity != null) {
                // With no activity at this point, the delay stays 0 and frames are posted back to
                // back.
                frameDelay = 90L
            }

            animHandler.sendEmptyMessage(ANIM_WHAT)
        }
    }

    fun nextFrame() {
        loadingView.imageResource = frames[frameIndex]
        // Wraps to 0 after the last frame; for example, index 2 of 3 frames becomes 0.
        frameIndex = (frameIndex + 1) % frames.size
        animHandler.sendEmptyMessageDelayed(ANIM_WHAT, frameDelay)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        animHandler.removeMessages(ANIM_WHAT)
    }
}
