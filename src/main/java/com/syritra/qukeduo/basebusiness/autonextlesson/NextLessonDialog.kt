/*
 * Shows the end-of-playback dialog at the top of the screen, offering play next, replay and close.
 * Play next asks the activity's NextLessonHelper to open the lesson after setting.lessonId and
 * passes the result code to setting.onResult. Replay hands this dialog to setting.onReplay, which
 * is called before the dialog dismisses itself.
 */
package com.syritra.qukeduo.basebusiness.autonextlesson

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.module.utils.ValueCallback
import org.jetbrains.anko.matchParent

class NextLessonDialog(
    val activity: Activity,
    private val setting: NextLessonSetting,
    private val hasNextLesson: Boolean) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_video_complete)


        findViewById<TextView>(R.id.btn_next_play).visibility = if (hasNextLesson) View.VISIBLE else View.GONE

        // The dialog closes at once. The result code arrives later through setting.onResult, or
        // not at all if no next lesson is found.
        findViewById<TextView>(R.id.btn_next_play).setOnClickListener() {
                NextLessonHelper.getHelper(activity)
                .playNearLesson(setting.termId, setting.lessonId, object : ValueCallback<Int> {
                    override
                    fun accept(value: Int) {
                        setting.onResult(value)
                    }
                })
            dismiss()
        }

        findViewById<TextView>(R.id.btn_replay).setOnClickListener {
            setting.onReplay(this)
            dismiss()
        }

        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        // super.show runs onCreate on the first show, so the window sizing below is applied after
        // the content view is set. The window is full width, takes its height from setting and
        // does not dim what is behind it.
        super.show()
        val lp = window?.attributes
        lp?.width = matchParent
        lp?.height = setting.height
        lp?.dimAmount = 0f
        window?.attributes = lp
        window?.setGravity(Gravity.TOP)

        window?.setBackgroundDrawable(ColorDrawable(0))
    }
}
