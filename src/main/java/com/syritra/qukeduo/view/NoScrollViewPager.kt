/*
 * A ViewPager whose swipe paging can be switched off while code can still change pages, and
 * setCurrentItem(item) jumps without animating.
 */
package com.syritra.qukeduo.view

import android.content.Context
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager(ctx: Context) : ViewPager(ctx) {

    var noScroll: Boolean = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false here and when intercepting leaves swipes unhandled, so the pager never
        // pages by touch.
        if (noScroll) {
            return false
        }
        return super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (noScroll) {
            return false
        }
        return super.onInterceptTouchEvent(event)
    }

    // Page changes never use the smooth-scroll animation.
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }
}
