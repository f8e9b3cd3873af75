/*
 * Shows a bar for the most recently studied item, read entirely from the shared
 * HomeClassLastLearnCache singleton: the first staff member's photo, a title and a percent
 * progress ring. The init block builds the views with Anko and assigns the lateinit fields, so
 * they exist before bindData runs. bindData picks the lesson first, then the live, then the video.
 * A click, allowed only while the cache is non-empty, runs onItemClick; by default that opens the
 * cached item through PlayerPageRouter, checking lesson, then video, then live. The close icon
 * clears the cache and hides the bar, and playOutAnim and playInAnim fade it out and in.
 */
package com.syritra.qkd.biz.mylesson.home.listitem

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qkd.biz.mylesson.R
import com.syritra.qkd.biz.mylesson.home.view.PlayerPgsView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.basebusiness.unit.utils.HomeClassLastLearnCache
import com.syritra.qukeduo.basebusiness.unit.utils.PlayerPageRouter
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.picture.facade.PictureManager
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class HomeClassLastLearnItem(ctx: Context) : BaseItemView<Any>(ctx) {
    lateinit var viewAvatar: ImageView
    lateinit var viewTitle: TextView
    lateinit var viewPgs: PlayerPgsView
    /**
     * When the fade-out ends, the listener sets the item to GONE, so it stops taking layout space
     * rather than only turning transparent.
     */
    val outAnim: Animation = AnimationUtils.loadAnimation(context, R.anim.fad_out).apply {
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
    }

    val inAnim: Animation = AnimationUtils.loadAnimation(context, R.anim.fad_in)

    /**
     * A replaceable click action that defaults to opening the cached item; the click listener set
     * in init calls it only while the cache is non-empty.
     */
    var onItemClick: () -> Unit = { playLastLesson() }

    /**
     * The data argument is ignored. Avatar, title and progress are reset first so values from an
     * earlier bind do not remain when the cache lacks them.
     */
    override fun bindData(data: Any) {
        viewAvatar.setImageResource(R.drawable.icon_personal_avatar_default)
        viewTitle.text = ""
        viewPgs.currentPgs = 0
        val cache = HomeClassLastLearnCache.getInstance()
        // Only the first staff entry's photo is used; a null or empty list keeps the default
        // avatar.
        cache.termInfo?.staffList?.let {
            if (it.isNotEmpty()) {
                PictureManager.getLoader().loadWithOptions(context, it[0].photo, viewAvatar)
            }
        }

        val lesson = cache.lessons
        val live = cache.live
        val video = cache.video

        // Only the first non-null source among lesson, live and video sets the title and progress.
        lesson?.let {
            viewTitle.text = it.data.title
            if (it.data.duration != 0) {
                // The percent is learned divided by duration, times 100, truncated: 90 of 360
                // gives 25. A duration of zero is skipped, so progress stays 0.
                viewPgs.currentPgs = (it.maxLearnProgress * 1.0f / it.data.duration * 100).toInt()
            }
        } ?: run {
            live?.let {
                viewTitle.text = it.title
                if (it.duration != 0) {
                    viewPgs.currentPgs = (it.learnProgress * 1.0f / it.duration * 100).toInt()
                }
            } ?: run {
                video?.let {
                    viewTitle.text = it.title
                    // A null duration leaves progress at 0, and a null maxLearnProgress counts as
                    // 0.
                    it.duration?.let { duration ->
                        if (duration != 0) {
                            viewPgs.currentPgs = ((it.maxLearnProgress ?: 0) * 1.0f / duration * 100).toInt()
                        }
                    }
                }
            }
        }
    }

    /**
     * 播放退出动画
     */
    fun playOutAnim() {
        // Nothing to fade out if the bar is already hidden.
        if (visibility == INVISIBLE || visibility == GONE) {
            return
        }
        // A repeated call does not restart this same fade-out while it is still running.
        if (animation?.equals(outAnim) == true && animation?.hasStarted() == true && animation?.hasEnded() == false) {
            return
        }
        // VISIBLE is set so the fade is drawn; the outAnim listener switches to GONE at the end.
        visibility = VISIBLE
        startAnimation(outAnim)
    }

    /**
     * 播放进入动画
     */
    fun playInAnim() {
        // This has the same guard as playOutAnim, but no hidden check, since this is what makes a
        // hidden bar appear.
        if (animation?.equals(inAnim) == true && animation?.hasStarted() == true && animation?.hasEnded() == false) {
            return
        }
        visibility = VISIBLE
        startAnimation(inAnim)
    }

    private fun closeBar(view: View) {
        // With the cache cleared, later clicks do nothing, because the click listener checks
        // isEmpty.
        HomeClassLastLearnCache.getInstance().clear()
        visibility = GONE
    }

    /**
     * Each branch returns without navigating unless the context is an Activity. The lesson and
     * live branches dereference termInfo with !!, so they need it set alongside those entries.
     */
    private fun playLastLesson() {
        val cache = HomeClassLastLearnCache.getInstance()
        if (cache.isEmpty()) {
            return
        }
        if (cache.lessons != null) {
            val activity = context as? Activity ?: return
            PlayerPageRouter.get(activity).openLesson(cache.lessons!!, cache.termInfo!!)
        } else if (cache.video != null) {
            val activity = context as? Activity ?: return
            PlayerPageRouter.get(activity).playLessonVod(cache.video?.lessonId, cache.termInfo?.termId)
        } else if (cache.live != null) {
            val activity = context as? Activity ?: return
            // A voluntaryReplay of 1 opens playback by liveId; any other value, including null,
            // opens the vod-back page with term and live ids.
            if (cache.live?.voluntaryReplay != 1) {
                PlayerPageRouter.get(activity).openVodBack(cache.termInfo!!.termId, cache.live!!.liveId)
            } else {
                cache.live?.liveId?.let { it1 ->
                    PlayerPageRouter.get(activity).openPlayback(it1, cache.termInfo!!)
                }
            }
        }
    }

    init {
        setOnClickListener {
            if (!HomeClassLastLearnCache.getInstance().isEmpty()) {
                onItemClick()
            }
        }
        linearLayout {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = RelativeLayout.LayoutParams(matchParent, dip(65))
            gravity = Gravity.CENTER_VERTICAL
            backgroundResource = R.mipmap.icon_last_learn_bot_bar_bg
            imageView {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setOnClickListener(this@HomeClassLastLearnItem::closeBar)
                // 15dp left and vertical padding inside a 30dp-wide view shrinks the close icon
                // while keeping a larger tap area.
                setPadding(dip(15), dip(15), 0, dip(15))
                setImageResource(R.mipmap.icon_home_class_bot_bar_close)
            }.lparams(dip(30), matchParent)
            viewAvatar = imageView {
                setImageResource(R.drawable.icon_personal_avatar_default)
            }.lparams(dip(35), dip(35)) {
                leftMargin = dip(11)
            }
            // Zero width with weight 1 lets the title fill the space between the avatar and the
            // ring, ending in an ellipsis when too long.
            viewTitle = addText {
                setSingleLine(true)
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ColorPalette.white)
            }.lparams(0, wrapContent) {
                leftMargin = dip(8)
                weight = 1.0F
            }
            frameLayout {
                imageView {
                    setPadding(dip(2), dip(2), dip(2), dip(2))
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setImageResource(R.mipmap.icon_home_class_player_center)
                }.lparams(matchParent, matchParent) {
                    gravity = Gravity.CENTER
                }
                // Added after the center icon in the same 35dp frame, so the progress view draws
                // on top of it.
                viewPgs = customView<PlayerPgsView> {
                    colorTrack = ColorPalette.parseColor("#999999")
                    colorPgs = ColorPalette.white
                    pgsWidth = dip(1.5F).toFloat()
                }.lparams(matchParent, matchParent)
            }.lparams(dip(35), dip(35)) {
                rightMargin = dip(15)
            }
        }
    }
}
