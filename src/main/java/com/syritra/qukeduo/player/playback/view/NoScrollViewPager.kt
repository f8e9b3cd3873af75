/*
 * ViewPager whose swiping can be switched off with noScroll. Its setCurrentItem always jumps to
 * the page without the smooth scroll animation.
 */
package com.syritra.qukeduo.player.playback.view

import android.content.Context
import android.view.MotionEvent

// 禁止滑动的ViewPager
class NoScrollViewPager(ctx: Context) : androidx.viewpager.widget.ViewPager(ctx) {

    // 是否禁止滑动
    var noScroll: Boolean = false

    override fun onTouchEvent(ev: MotionEvent): Boolean = if (noScroll) {
        false
    } else {
        super.onTouchEvent(ev)
    }


    /**
     * Not intercepting as well lets child views keep their touches while paging is disabled.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (noScroll) {
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    // 禁止Viewpager切换时候的平滑动画
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }


}
