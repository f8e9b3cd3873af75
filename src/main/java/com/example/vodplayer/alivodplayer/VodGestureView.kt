/*
 * Turns touches on a video surface into player gestures: a single tap, a double tap, a horizontal
 * drag reported as a pixel offset, and a vertical drag that sets stream volume on the right half
 * or window brightness on the left half. On DOWN, onTouchEvent records the start point, volume and
 * brightness. Once a drag passes the slop distance it locks to one axis, and on UP or CANCEL the
 * dialogs are dismissed and the lock is reset. Taps go through handleTap and a delayed handler
 * message, so a single tap is reported only when no second tap follows. Volume and brightness
 * changes show full-size dialogs that are created on first use and then reused.
 */
package com.example.vodplayer.alivodplayer

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.example.vodplayer.R
import kotlin.math.abs

/**
 * @功能  自定义视频播放控件
 */
open class VodGestureView : FrameLayout {
    /**
     * 自定义手势监听器，用于处理各种手势事件。
     */
    interface OnVodGestureListener {
        /**
         * 当触摸按下时回调。
         */
        fun onTouchDown()

        /**
         * 当触摸抬起时回调。
         */
        fun onTouchUp()

        /**
         * 当执行单击操作时回调。
         */
        fun onSingleTap()

        /**
         * 当执行双击操作时回调。
         */
        fun onDoubleTap()

        /**
         * 当左右滑动时回调，传入滑动的距离。
         * @param percent 滑动的距离（正数向右滑动，负数向左滑动）。
         */
        fun onHorizontalScroll(percent: Float)

        /**
         * 当上下滑动时回调，传入滑动的距离。
         * @param positionVertical 滑动的垂直距离（正数向下滑动，负数向上滑动）。
         */
        fun onVerticalScroll(positionVertical: Float)

        /**
         * 当向左或向右滑动结束时回调，传入最终滑动的横向距离。
         * @param direction 滑动的横向距离（正数向右滑动，负数向左滑动）。
         */
        fun onHorizontalScrollEnd(direction: Float)
    }

    // 用于存储滑动开始时的初始横向坐标
    private var downX = 0f

    // 用于存储滑动开始时的初始纵向坐标
    private var downY = 0f

    // 用于存储滑动过程中最新的横向坐标，判断方向的变量
    private var lastX = 0f

    // 用于存储滑动过程中最新的纵向坐标，判断方向的变量
    private var lastY = 0f

    // 用于存储滑动过程横向滑动距离的变量
    private var deltaX = 0f

    // 用于存储滑动过程纵向滑动距离的变量
    private var deltaY = 0f

    //触发滑动的最小距离(单位像素)
    private var touchSlop = 20

    //水平滑动标识
    private var isHorizontalDrag = false

    //垂直滑动标识
    private var isVerticalDrag = false

    //定义一个手势监听实例
    private var listener: OnVodGestureListener? = null

    /**
     * 获取当前的手势监听器。
     * @return 返回当前的手势监听器实例，如果未设置则返回 null。
     */
    fun getOnVodGuestureListener(): OnVodGestureListener? {
        return listener
    }

    /**
     * 设置自定义手势监听器。
     * @param listener 要设置的手势监听器实例。
     */
    fun setOnVodGuestureListener(listener: OnVodGestureListener?) {
        this.listener = listener
    }

    //视频的总长度
    private var videoDuration:Long = 0

    /**
     * The duration matters only on UP, where a value of 0 or less suppresses
     * onHorizontalScrollEnd.
     */
    fun getVideoDuration(): Long {
        return videoDuration
    }

    fun setVideoDuration(videoDuration: Long) {
        this.videoDuration = videoDuration
    }

    //视频当前播放进度
    private var videoCurrentPosition:Long = 0

     fun getVideoCurrentPosition(): Long {
        return videoCurrentPosition
    }

    fun setVideoCurrentPosition(videoCurrentPosition: Long) {
        this.videoCurrentPosition = videoCurrentPosition
    }

    // AudioManager 用于实现音量调节
    private val audioManager: AudioManager? = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    // 构造函数
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    //双击时间间隔
    private val doubleTapInterval: Long = 400
    //最近一次点击时间
    private var lastTapTime: Long = 0
    //点击事件触发后，延时MSG更新UI
    private val handler: GestureHandler = GestureHandler()

    //屏幕亮度值 范围0~1
    protected var mBrightnessData = -1f
    //进度对话框
    private var seekDialog: Dialog? = null
    //亮度调节对话框
    protected  var mBrightnessDialog: Dialog? = null
    //亮度百分比文本
    protected  var mBrightnessDialogTv: TextView? = null
    //音量调节对话框
    protected  var mVolumeDialog: Dialog? = null
    //音量进度条
    protected  var mDialogVolumeProgressBar: ProgressBar? = null
    //触摸按下时的音量值
    private var initialVolume = 0

    /**
     * 自定义的事件处理方法，处理左右滑动和上下滑动手势。
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // 请求父布局不拦截触摸事件
        this.parent.requestDisallowInterceptTouchEvent(true)
        // Only DOWN, MOVE, UP and CANCEL are handled; CANCEL ends the gesture as UP does, with no
        // seek and no tap. Returning true on DOWN is what makes this view receive the MOVE and UP
        // events that follow; any other action returns false and leaves the drag flags unchanged.
        return when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记录初始触摸点的坐标，用于后续判断滑动方向
                downX = event.x
                downY = event.y
                // 触摸按下时，回调
                listener?.onTouchDown()
                //初始化一次音量
                initialVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)?:0
                //初始化一次亮度
                val window = (context as Activity).window
                // The Activity cast just before this requires the view's context to be an
                // Activity. Reading the window brightness on every DOWN makes each vertical drag
                // start from the current value.
                mBrightnessData = window.attributes.screenBrightness
                // 记录最新的坐标
                lastX = event.x
                lastY = event.y
                true
            }
            // A vertical drag picks volume or brightness by comparing the current x with half the
            // width, so crossing the midline during one drag switches controls. deltaY is negated
            // so that dragging up raises the value.
            MotionEvent.ACTION_MOVE -> {
                // 计算 X 和 Y 方向的滑动距离
                deltaX = event.x - downX
                // Both deltas are measured from the DOWN point, not from the previous event, so
                // the scroll callbacks receive the total displacement of the gesture so far.
                deltaY = event.y - downY

                // Once an axis is locked it stays locked until UP or CANCEL, so a drag that later
                // turns diagonal keeps its first direction. MOVE events before the lock fire no
                // scroll callback at all.
                if (isHorizontalDrag) {
                    // 向左或向右滑动时执行相应操作
                    listener?.onHorizontalScroll(deltaX)
                } else if (isVerticalDrag) {
                    //上下滑动时回调
                    listener?.onVerticalScroll(deltaY)
                    // 上下滑动时根据滑动方向执行相应操作
                    if (event.x > width / 2) {
                        // 在屏幕右侧上下滑动，调整音量
                        adjustVolume(-deltaY)
                    } else {
                        // 在屏幕左侧上下滑动，调整亮度
                        adjustBrightness(-deltaY / height)
                    }
                } else {
                    // 检测滑动方向，设置相应标志
                    if (abs(deltaX) > touchSlop && abs(deltaX) > abs(deltaY)) {
                        // 向左或向右滑动
                        isHorizontalDrag = true
                        isVerticalDrag = false
                    } else if (abs(deltaY) > touchSlop && abs(deltaY) > abs(deltaX)) {
                        // 上下滑动
                        isHorizontalDrag = false
                        // Both tests are strict, so equal distances never lock. From the DOWN
                        // point, a move of (25, 10) locks horizontal, (15, 30) locks vertical, and
                        // (25, 25) locks neither until a later MOVE breaks the tie.
                        isVerticalDrag = true
                    }
                }

                // 更新最新的坐标
                lastX = event.x
                lastY = event.y
                true
            }
            // CANCEL shares this branch so that the dialogs are dismissed and the lock and start
            // point are reset even when the gesture is taken away from this view.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 处理滑动结束时的操作
                if (isHorizontalDrag) {
                    // The end callback fires only on UP, with a known duration and a laid-out
                    // width, but the seek dialog is dismissed either way.
                    if(event.action == MotionEvent.ACTION_UP && videoDuration>0 && width>0){
                        // The offset is the total horizontal displacement at release. For example,
                        // DOWN at x 100 and UP at x 400 gives 300, positive for a rightward drag.
                        listener?.onHorizontalScrollEnd(event.x - downX)
                    }
                    //隐藏进度对话框
                    seekDialog?.dismiss()
                } else if (isVerticalDrag) {
                    //隐藏音量对话框
                    mVolumeDialog?.dismiss()
                    //隐藏亮度度对话框
                    mBrightnessDialog?.dismiss()
                }
                //未发生滑动时，按单击或双击处理
                if(event.action == MotionEvent.ACTION_UP && !isHorizontalDrag && !isVerticalDrag){
                    // A touch that never passed the slop on either axis counts as a tap, even if
                    // the finger moved slightly.
                    handleTap()
                }
                //触摸抬起
                listener?.onTouchUp()
                // 重置滑动标志和起始坐标
                isHorizontalDrag = false
                isVerticalDrag = false
                downX = 0f
                downY = 0f
                true
            }
            else -> false
        }
    }

    /**
     * Tells a single tap from a double tap by the time since the previous tap. A tap within 400 ms
     * of the last one removes the pending single-tap message and reports a double tap. It also
     * zeroes lastTapTime, so a quick third tap starts a new pair. Otherwise the time is stored and
     * the single tap is posted 450 ms later, after the double-tap window has closed. For example,
     * taps at 0 and 300 ms give one onDoubleTap and no onSingleTap, while taps at 0 and 500 ms
     * give two onSingleTap calls.
     */
    private fun handleTap() {
        val currentTime: Long = System.currentTimeMillis()
        if (currentTime - lastTapTime < doubleTapInterval) {
            // 这是一次双击事件
            lastTapTime = 0
            handler.removeCallbacksAndMessages(null) // 移除之前的延迟任务
            //回调
            listener?.onDoubleTap()
        } else {
            // 这是一次单击事件
            lastTapTime = currentTime
            // 延迟回调，用于处理延迟后没有第二次点击的情况
            handler.sendEmptyMessageDelayed(0, doubleTapInterval + 50)
        }
    }

    //延时消息到达时回调单击事件
    inner class GestureHandler : Handler() {
        /**
         * Any message on this handler yields onSingleTap. Handler() binds it to the looper of the
         * thread that creates the view, so the callback runs there. The listener is looked up when
         * the message arrives, not when it was posted.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            getOnVodGuestureListener()?.onSingleTap()
        }
    }

    //根据手势调整亮度，在0~1区间（亮度百分比）
    protected fun adjustBrightness(percent:Float){
        // A stored brightness of zero or below, such as the -1 that means the window has no
        // override, becomes a base of 0.5. A base above 0 but below 0.01 is raised to 0.01.
        if (mBrightnessData <= 0.00f) {
            mBrightnessData = 0.50f
        } else if (mBrightnessData < 0.01f) {
            mBrightnessData = 0.01f
        }
        //获取界面对象
        val window = (context as Activity).window
        //获取界面属性
        val params:WindowManager.LayoutParams = window.attributes
        //更新亮度
        params.screenBrightness = mBrightnessData + percent
        //窗口亮度容错判断
        if (params.screenBrightness > 1f) {
            // The percent is added to the base read on DOWN rather than accumulated, and the
            // result is clamped to 0.01..1. With a base of 0.4 and a drag up by a quarter of the
            // height, percent is 0.25 and brightness becomes 0.65, shown as 65%.
            params.screenBrightness = 1f
        } else if (params.screenBrightness < 0.01f) {
            params.screenBrightness = 0.01f
        }
        //显示亮度DIALOG
        showBrightnessDialog(params.screenBrightness)
        //更新窗口亮度
        window.attributes = params
    }
    //更新亮度UI
    protected fun showBrightnessDialog(brightness:Float){
        // The dialog and its text view are built once and kept, sized to this view's width and
        // height at that moment. Later calls only show the dialog if it is hidden and update the
        // text, so later size changes of the view do not resize it.
        if(mBrightnessDialog==null){
            val localView = LayoutInflater.from(context).inflate(R.layout.dialog_vod_brightness, null)
            mBrightnessDialogTv = localView.findViewById<View>(R.id.app_video_brightness) as TextView

            val brightnessDialog = Dialog(context, R.style.style_vod_dialog_progress)
            brightnessDialog.setContentView(localView)
            val window = brightnessDialog.window!!
            window.let {
                it.setLayout(getWidth(), getHeight())
                val localLayoutParams = it.attributes
                localLayoutParams.gravity = Gravity.TOP
                localLayoutParams.width = getWidth()
                localLayoutParams.height = getHeight()
                it.attributes = localLayoutParams
            }
            this.mBrightnessDialog = brightnessDialog
        }
        if(!mBrightnessDialog!!.isShowing)mBrightnessDialog?.show()
        // The percentage is truncated, so 0.657 shows as 65%.
        mBrightnessDialogTv?.setText("${(brightness*100).toInt()}%")
    }

    //更新音量UI
    protected fun showVolumeDialog(volumeProgress: Int) {
        // Built once like the brightness dialog, with the same style and a size taken from this
        // view on first use. adjustVolume passes a percentage of the maximum stream volume.
        if(mVolumeDialog==null){
            val localView = LayoutInflater.from(context).inflate(R.layout.dialog_vod_volume, null)
            mDialogVolumeProgressBar = localView.findViewById(R.id.volume_progressbar)

            val volumeDialog = Dialog(context, R.style.style_vod_dialog_progress)
            volumeDialog.setContentView(localView)
            val window = volumeDialog.window!!
            window.let {
                it.setLayout(getWidth(), getHeight())
                val localLayoutParams = it.attributes
                localLayoutParams.gravity = Gravity.TOP
                localLayoutParams.width = getWidth()
                localLayoutParams.height = getHeight()
                it.attributes = localLayoutParams
            }
            this.mVolumeDialog = volumeDialog
        }
        if(!mVolumeDialog!!.isShowing)mVolumeDialog!!.show()
        mDialogVolumeProgressBar?.setProgress(volumeProgress)
    }

    // 调整音量
    private fun adjustVolume(diff: Float) {
        // Without a laid-out height the pixel-to-volume ratio has no meaning, so nothing is
        // changed.
        if(height<=0)return
        //控件整个高度对应最大音量
        val maxVolume: Float = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)?.toFloat()?:0f
        // The full view height maps to the whole volume range, added to the volume read on DOWN,
        // and the step is truncated toward zero. For example, with max 15, height 1000, initial 5
        // and a drag up of 300 px, 300 * 15 / 1000 = 4.5 becomes 4, giving 9.
        val targetVolume = initialVolume+(diff*maxVolume/height).toInt()
        // Flags of 0 show no system volume UI, so this view's own dialog is the only feedback.
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0)
        // In the example above, the dialog receives 9 / 15 * 100 = 60.
        showVolumeDialog((targetVolume*1.0f/maxVolume*100).toInt())
    }
}
