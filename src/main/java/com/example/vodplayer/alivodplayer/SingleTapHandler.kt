/*
 * Every message, whatever its what code, becomes a single-tap call on the gesture view's listener;
 * nothing happens when no listener is set.
 */
package com.example.vodplayer.alivodplayer

import android.os.Handler
import android.os.Message

internal class SingleTapHandler(view: VodGestureView) : Handler() {
    private val gtv: VodGestureView

    init {
        gtv = view
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // 处理单击事件
        val g = gtv.getOnVodGuestureListener()
        g?.onSingleTap()
    }
}
