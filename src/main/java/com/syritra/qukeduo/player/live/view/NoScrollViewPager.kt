/*
 * ViewPager whose swipe paging can be switched off through noScroll, and whose setCurrentItem(int)
 * jumps to a page without the smooth-scroll animation.
 */
package com.syritra.qukeduo.player.live.view

import android.content.Context
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 禁止滑动的ViewPager
 */
class NoScrollViewPager : ViewPager {
	var noScroll = false

	constructor(ctx: Context) : super(ctx)

	/**
	 * When noScroll is set, both touch methods return false, so swipes never turn pages while
	 * children still receive their events.
	 */
	override fun onTouchEvent(ev: MotionEvent): Boolean {
		return if (noScroll) false else super.onTouchEvent(ev)
	}

	override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		return if (noScroll) false else super.onInterceptTouchEvent(ev)
	}

	override fun setCurrentItem(item: Int) {
		//去除页面切换时的滑动翻页效果
		super.setCurrentItem(item, false)
	}
}
