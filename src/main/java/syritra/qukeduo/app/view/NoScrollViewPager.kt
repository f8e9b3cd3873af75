/*
 * With noScroll set, touches are neither intercepted nor handled, so swiping cannot change pages
 * and only code can. Every setCurrentItem call switches pages immediately, without the
 * smooth-scroll animation.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {
    var noScroll = false

    constructor(ctx: Context) : super(ctx)

    override fun onInterceptTouchEvent(arg0: MotionEvent): Boolean {
        return if (noScroll) {
            false
        } else {
            super.onInterceptTouchEvent(arg0)
        }
    }

    override fun onTouchEvent(arg0: MotionEvent): Boolean {
        return if (noScroll)
            false
        else
            super.onTouchEvent(arg0)
    }

    override fun setCurrentItem(currentItem: Int) {
       super.setCurrentItem(currentItem, false)
    }
}
