/*
 * Shows a one-row banner for the item last studied, read from the shared HomeClassLastLearnCache:
 * a close button, a teacher avatar, a single-line title and a progress view drawn over a play
 * icon. bindData resets the views, then fills them from whichever of lessons, liveRespond or
 * videoRespond the cache holds. A tap on the row reopens that item through HomeClassStarter.
 * animIn and animOut slide the row in and out, and the out animation hides it when it finishes.
 */
package syritra.qukeduo.app.unit.myclass.home.listitem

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

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import org.jetbrains.anko.*

import tools.app.android.ui.addTextView
import app.learn.progress.HomeClassStarter

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.myclass.home.cache.HomeClassLastLearnCache
import syritra.qukeduo.app.unit.myclass.home.view.PlayerPgsView

import unnamed.ColorPalette

class HomeClassLastLearnItem(ctx: Context) : BaseItemView<Any>(ctx) {

    /**
     * Ignores its argument and reads the cache instead. Resetting first means an empty cache or a
     * zero duration leaves the placeholder, an empty title and zero progress, not stale values
     * from an earlier bind.
     */
    override fun bindData(data: Any) {
        viewAvatar.setImageResource(R.drawable.placeholder_image)
        viewTitle.text = ""
        viewPgs.setCurrentPgs(0)

        val socialCache = HomeClassLastLearnCache.get()

        // Only the first staff entry's photo is loaded; with a null or empty list the placeholder
        // set above stays.
        socialCache.termInfo?.run {
            if (staffList != null && !staffList.isEmpty()) {
                Glide.with(context)
                    .load(staffList[0].photo)
                    .apply(RequestOptions.K())
                    .into(viewAvatar)
            }
        }

        // Lessons take priority, then live, then video, and only the first non-null source is
        // shown.
        if (socialCache.lessons != null) {
            socialCache.lessons?.run {
                viewTitle.text = this.data.title
                if (this.data.duration != 0) {
                    // Percent of duration reached, truncated: maxLearnProgress 30 with duration
                    // 120 gives 30 / 120 * 100 = 25. The duration check keeps the division from
                    // running on zero.
                    viewPgs.setCurrentPgs(
                        (maxLearnProgress.toFloat() * 1f / this.data.duration * 100).toInt()
                    )
                }
            }
        } else if (socialCache.liveRespond != null) {

            socialCache.liveRespond?.run {
                viewTitle.text = title
                if (duration != 0) {
                    viewPgs.setCurrentPgs(
                            (learnProgress.toFloat() * 1f / duration * 100).toInt()
                    )
                }
            }

        } else if (socialCache.videoRespond != null) {
            socialCache.videoRespond?.run {
                viewTitle.text = title
                // Both duration and maxLearnProgress are nullable here, and a null progress counts
                // as 0.
                if (duration != null && duration != 0) {
                    val learnProgress = maxLearnProgress?: 0
                    viewPgs.setCurrentPgs(
                            (learnProgress.toFloat() * 1f / duration * 100).toInt()
                    )
                }
            }
        }
    }

    lateinit var viewAvatar: ImageView
    lateinit var viewTitle: TextView
    lateinit var viewPgs: PlayerPgsView

    /**
     * The context is cast when the item is constructed, so the item must be built with an Activity
     * context or it throws ClassCastException.
     */
    val homeClassStarter = HomeClassStarter(context as Activity)


    // Reopens whatever the cache last recorded: a lesson, a video or a live class.
    var onItemClick: () -> Unit = {
        val socialCache = HomeClassLastLearnCache.get()
        if (!socialCache.noCache()) {
            // Checks lesson, then video, then live, whereas bindData checks live before video. The
            // !! calls assume termInfo is set whenever lessons or liveRespond is.
            if (socialCache.lessons != null) {
                homeClassStarter.openLesson(socialCache.lessons!!, socialCache.termInfo!!)
            } else if (socialCache.videoRespond != null) {
                homeClassStarter.openVodClass(socialCache.videoRespond?.lessonId, socialCache.termInfo?.termId)
            } else if (socialCache.liveRespond != null) {
                homeClassStarter.openVodBack(socialCache.termInfo!!.termId, socialCache.liveRespond!!.liveId)
            }
        }
    }

    val outAnim: Animation
    val inAnim: Animation

    init {

        outAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_out)
        // Sets the row to GONE once the slide-out finishes, so it stops taking layout space only
        // after the animation.
        outAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                this@HomeClassLastLearnItem.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        inAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_in)

        // This cache check runs before whatever lambda onItemClick currently holds, since that
        // property can be replaced.
        setOnClickListener {
            if (!HomeClassLastLearnCache.get().noCache()) {
                onItemClick()
            }
        }

        linearLayout {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = RelativeLayout.LayoutParams(matchParent, dip(65))
            gravity = Gravity.CENTER_VERTICAL
            backgroundResource = R.drawable.bg_home_last_learn

            imageView {
                // The close button clears the cache and hides the row at once, without playing
                // outAnim.
                setOnClickListener {
                    HomeClassLastLearnCache.get().clearn()
                    this@HomeClassLastLearnItem.visibility = View.GONE
                }
                leftPadding = dip(15)
                rightPadding = dip(10)
                padding = dip(10)
                imageResource = R.drawable.img_close_learn
            }.lparams(wrapContent, wrapContent)


            viewAvatar = imageView {
                imageResource = R.drawable.placeholder_image
            }.lparams(dip(35), dip(35)) {
                leftMargin = dip(11)
            }

            viewTitle = addTextView {
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
                textColor = ColorPalette.white

            }.lparams(0, wrapContent) {
                leftMargin = dip(8)
                weight = 1f
            }

            // A 35dp square in which the progress view is drawn on top of the play icon, and both
            // fill the frame.
            frameLayout {

                imageView {
                    leftPadding = dip(2)
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    imageResource = R.drawable.img_play_icon
                }.lparams(matchParent, matchParent) {
                    gravity = Gravity.CENTER
                }

                viewPgs = customView<PlayerPgsView> {
                    colorTrack = ColorPalette.parseColor("#999999")
                    colorPgs = ColorPalette.white
                    pgsWidth = dip(1.5f).toFloat()
                }.lparams(matchParent, matchParent)

            }.lparams(dip(35), dip(35)) {
                rightMargin = dip(15)
            }
        }

    }

    fun animIn() {
        // Returns early while inAnim is already running, so repeated calls don't restart the slide
        // midway.
        if (animation != null && animation == inAnim && animation.hasStarted() && !animation.hasEnded())
            return
        visibility = View.VISIBLE
        startAnimation(inAnim)
    }

    fun animOut() {
        // There is nothing to hide when the row is already invisible or gone. Otherwise an outAnim
        // that is already running is likewise left alone.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            return
        }

        if (animation != null && animation == outAnim && animation.hasStarted() && !animation.hasEnded())
            return

        visibility = View.VISIBLE
        startAnimation(outAnim)
    }



}
