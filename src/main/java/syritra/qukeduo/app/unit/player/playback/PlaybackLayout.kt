/*
 * Builds the player screen's view tree in code with the Anko DSL. The top is a black player area
 * of fixed height, holding slide, video, placeholder and logo panes, title and control overlays,
 * and a watermark. Below it sit a tab strip and a pager that fills the rest of the screen.
 * createView must run first, because it stores the context and assigns every lateinit view
 * reference that isPlay, hideDecorations and showDecorations use. The callback fields are plain
 * lambdas read when an event fires, so callers can set them before or after createView.
 */
package syritra.qukeduo.app.unit.player.playback

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout

import dev.zalvilin.app.tool.qkd.file.preview.R

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.sdk27.listeners.onCheckedChange
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

import app.base.ViewFactory
import app.ui.util.addTextView
import app.ui.util.createGradient
import app.ui.util.fadeIn
import app.ui.util.fadeOut
import app.ui.util.getScreenWidth2
import app.ui.util.setGone
import app.ui.util.withAlpha

import syritra.qukeduo.app.view.NoScrollViewPager
import syritra.qukeduo.app.view.VodMarkView

import unnamed.ColorPalette
import unnamed.ColorPalette.showColor

class PlaybackLayout : ViewFactory() {
    /**
     * The player height scales 210 units per 375 units of whatever getScreenWidth2 returns.
     * Multiplying before the integer division keeps precision; for example, a width of 1080 gives
     * 226800 / 375 = 604.
     */
    private val playerHeight = 210 * getScreenWidth2() / 375
    /**
     * Both ids are generated once per instance, so a constraint can name the video frame before
     * that frame exists: the slide frame's rightToLeft points at videoViewId before the video
     * frame is added.
     */
    private val videoViewId = View.generateViewId()
    private val pptViewId = View.generateViewId()

    /**
     * createView sets this, and playDrawable reads it lazily. The first read of playDrawable
     * happens inside createView after this assignment, so the drawables resolve against a real
     * context.
     */
    private lateinit var context: Context
    lateinit var viewPager: NoScrollViewPager
    lateinit var tabLayout: TabLayout
    lateinit var watermark: VodMarkView
    lateinit var pptContainer: FrameLayout
    lateinit var videoViewContainer: FrameLayout
    lateinit var clLiveContainer: ConstraintLayout
    lateinit var rlPlayerContainer: RelativeLayout
    lateinit var llLandscapePlaceholder: FrameLayout
    private lateinit var llTitleContainer: RelativeLayout
    private lateinit var llProgressContainer: LinearLayout
    lateinit var imgLogoContainer: ImageView
    private lateinit var imgBackArrow: ImageView
    lateinit var txtTitle: TextView
    lateinit var imgShare: ImageView
    private lateinit var cbPlayOrPause: CheckBox
    lateinit var txtCurrentDuration: TextView
    lateinit var txtTotalDuration: TextView
    lateinit var seekBar: SeekBar
    lateinit var imgScreen: ImageView
    lateinit var txtSpeed: TextView

    /**
     * These default to no-ops so that events fire without a null check before the host assigns
     * handlers.
     */
    var onShareClick: (() -> Unit) = {}
    var onKeyBackClick: (() -> Unit) = {}
    var onScreenClick: (() -> Unit) = {}
    /**
     * This receives the checkbox's new checked state, true meaning checked (the pause icon is
     * shown).
     */
    var onPlayOrPauseClick: ((Boolean) -> Unit) = {}

    /**
     * The setter pushes the value into the checkbox, so it throws if used before createView. When
     * the value differs from the current checked state, the checkbox's change listener also calls
     * onPlayOrPauseClick. User toggles do not write back to this field; it holds only the last
     * value assigned here.
     */
    var isPlay: Boolean = false
        set(value) {
            field = value
            cbPlayOrPause.isChecked = value
        }

    /**
     * The checked state shows the pause icon and the unchecked state shows the play icon. The two
     * state sets exclude each other, so their order does not change which one matches.
     */
    private val playDrawable
            by lazy {
                StateListDrawable().apply {
                    addState(
                        intArrayOf(android.R.attr.state_checked),
                        ContextCompat.getDrawable(context, R.drawable.player_pause)
                    )

                    addState(
                        intArrayOf(-android.R.attr.state_checked),
                        ContextCompat.getDrawable(context, R.drawable.player_play)
                    )
                }
            }


    /**
     * Returns a vertical root with the player area on top and the tabs and pager below. Every
     * lateinit field is assigned along the way.
     */
    override fun createView(context: Context): View {
        this.context = context
        return with(context) {
            verticalLayout {
                lparams {
                    width = matchParent
                    height = matchParent
                }
                // A tap on the root, or on any child that does not consume touches, reports
                // onScreenClick. The progress bar sets its own empty click handler to stop this.
                onClick {
                    onScreenClick.invoke()
                }
                backgroundColor = ColorPalette.white
                this@PlaybackLayout.rlPlayerContainer =
                    relativeLayout {
                        backgroundColor = ColorPalette.black
                        this@PlaybackLayout.clLiveContainer =
                            constraintLayout {
                                id = View.generateViewId()
                                // The slide pane is pinned to the parent's top and bottom and
                                // given a 4:3 width from the player height; a height of 604 gives
                                // 805. Its right edge and the video frame's left edge point at
                                // each other, which forms a horizontal chain.
                                this@PlaybackLayout.pptContainer =
                                    frameLayout {
                                        id = pptViewId
                                    }.lparams {
                                        topToTop = PARENT_ID
                                        bottomToBottom = PARENT_ID
                                        height = MATCH_CONSTRAINT
                                        leftToLeft = PARENT_ID
                                        rightToLeft = this@PlaybackLayout.videoViewId
                                        width = playerHeight * 4 / 3
                                    }
                                // The video frame takes all width right of the slide pane. It is
                                // constrained only at the top, so its own height decides where the
                                // panes below it begin.
                                this@PlaybackLayout.videoViewContainer =
                                    frameLayout {
                                        id = this@PlaybackLayout.videoViewId
                                    }.lparams {
                                        width = MATCH_CONSTRAINT
                                        topToTop = PARENT_ID
                                        rightToRight = PARENT_ID
                                        leftToRight = pptContainer.id
                                    }
                                // The placeholder fills the space under the video frame in the
                                // same column, showing a hint image 75dp down on a dark fill.
                                this@PlaybackLayout.llLandscapePlaceholder =
                                    frameLayout {
                                        backgroundColor = "#363636".showColor
                                        imageView {
                                            imageResource = R.drawable.bg_landscape_hint
                                        }.lparams {
                                            topMargin = dip(75)
                                            horizontalMargin = dip(20)
                                        }
                                    }.lparams {
                                        height = MATCH_CONSTRAINT
                                        width = MATCH_CONSTRAINT
                                        topToBottom = videoViewId
                                        bottomToBottom = PARENT_ID
                                        leftToRight = pptContainer.id
                                        rightToRight = PARENT_ID
                                    }

                                // The logo starts gone. Its zero height with top and bottom
                                // constraints makes it stretch over the same area as the
                                // placeholder. Because it is added later, it draws above the
                                // placeholder when shown.
                                this@PlaybackLayout.imgLogoContainer =
                                    imageView {
                                        setGone()
                                        id = View.generateViewId()
                                        imageResource = R.drawable.bg_watting
                                    }.lparams {
                                        height = dip(0)
                                        topToBottom = videoViewId
                                        bottomToBottom = PARENT_ID
                                        leftToRight = pptContainer.id
                                        rightToRight = PARENT_ID
                                    }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                        // The title overlay sits at the top of the player area with no alignment
                        // rule. Its gradient fades from 30% black at the top to transparent, which
                        // keeps white text readable over video.
                        this@PlaybackLayout.llTitleContainer =
                            relativeLayout {
                                backgroundDrawable =
                                    listOf("#000000".showColor.withAlpha(0.3f), 0).createGradient(
                                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                                    )
                                lparams {
                                    width = matchParent
                                }
                                this@PlaybackLayout.imgBackArrow =
                                    imageView {
                                        // A generated id is required, because the title below is
                                        // placed with rightOf this view, and that rule needs a
                                        // real id.
                                        id = View.generateViewId()
                                        imageResource = R.drawable.icon_arrow_left
                                        setColorFilter(ColorPalette.white)
                                        leftPadding = dip(19)
                                        rightPadding = dip(16)
                                        bottomPadding = dip(9)
                                        onClick {
                                            onKeyBackClick.invoke()
                                        }
                                    }
                                this@PlaybackLayout.txtTitle =
                                    addTextView {
                                        textSize = 19f
                                        textColor = ColorPalette.white
                                    }.lparams {
                                        // The title sits just right of the back arrow and is
                                        // centered vertically in the bar. It has no right bound,
                                        // so long text is not limited by the share icon.
                                        this@lparams.rightOf(this@PlaybackLayout.imgBackArrow)
                                        centerVertically()
                                    }
                                this@PlaybackLayout.imgShare =
                                    imageView {
                                        rightPadding = dip(19)
                                        imageResource = R.drawable.player_share
                                        onClick {
                                            onShareClick.invoke()
                                        }
                                    }.lparams {
                                        // The share icon is pinned to the right edge; rightPadding
                                        // widens its tap area without moving the image.
                                        alignParentRight()
                                        centerVertically()
                                    }
                            }
                        // The control bar is pinned to the bottom of the player area, with its
                        // gradient running bottom to top.
                        this@PlaybackLayout.llProgressContainer =
                            linearLayout {
                                backgroundDrawable =
                                    listOf("#000000".showColor.withAlpha(0.3f), 0).createGradient(
                                        orientation = GradientDrawable.Orientation.BOTTOM_TOP
                                    )
                                this.gravity = Gravity.CENTER_VERTICAL
                                bottomPadding = dip(13)
                                // The empty handler makes the bar clickable, so taps on its gaps
                                // are consumed here and do not reach the root's onScreenClick.
                                onClick {}
                                this@PlaybackLayout.cbPlayOrPause =
                                    checkBox {
                                        id = View.generateViewId()
                                        // The box starts checked, showing the pause icon. The
                                        // listener is attached afterwards, so this initial state
                                        // does not call onPlayOrPauseClick.
                                        isChecked = true
                                        buttonDrawable = this@PlaybackLayout.playDrawable
                                        rightPadding = dip(12)
                                        onCheckedChange { _, isChecked ->
                                            onPlayOrPauseClick.invoke(isChecked)
                                        }
                                    }.lparams {
                                        leftMargin = dip(19)
                                    }
                                // This row takes all width left over by the checkbox, the screen
                                // icon and the speed label (width 0, weight 1). Inside it, the
                                // seek bar uses the same trick, so the two time labels keep their
                                // text width and the bar stretches between them.
                                linearLayout {
                                    gravity = Gravity.CENTER_VERTICAL
                                    this@PlaybackLayout.txtCurrentDuration =
                                        addTextView("00:00") {
                                            textSize = 10f
                                            textColor = ColorPalette.white
                                        }
                                    this@PlaybackLayout.seekBar =
                                        include<SeekBar>(R.layout.player_seek_bar) {
                                            setPadding(dip(12), 0, dip(12), 0)
                                        }.lparams {
                                            width = 0
                                            weight = 1f
                                        }
                                    this@PlaybackLayout.txtTotalDuration =
                                        addTextView("00:00") {
                                            textSize = 10f
                                            textColor = ColorPalette.white
                                        }
                                }.lparams {
                                    height = matchParent
                                    this.width = 0
                                    weight = 1f
                                }
                                // This icon has no click handler here; a caller must attach one
                                // through imgScreen.
                                this@PlaybackLayout.imgScreen =
                                    imageView {
                                        imageResource = R.drawable.player_landscape
                                        rightPadding = dip(20)
                                        leftPadding = dip(15)
                                    }
                                // The speed label starts at "1.0x". topPadding shifts its text
                                // down inside the row.
                                this@PlaybackLayout.txtSpeed =
                                    addTextView("1.0x") {
                                        textSize = 15f
                                        textColor = ColorPalette.white
                                        topPadding = dip(9)
                                    }
                            }.lparams {
                                width = matchParent
                                alignParentBottom()
                            }

                        // The watermark is added last, so it draws above every other pane and
                        // overlay. Its params are built directly and then widened to fill the
                        // player area.
                        this@PlaybackLayout.watermark =
                            customView<VodMarkView> {
                                layoutParams = RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    width = matchParent
                                    height = matchParent
                                }
                            }
                    }.lparams {
                        width = matchParent
                        // The player area is fixed at the computed playerHeight, while the lower
                        // section takes the remaining screen height.
                        height = playerHeight
                    }

                // Below the player sit the tabs, a 1dp divider, and the pager. The pager's zero
                // height with weight 1 lets it fill whatever height the tabs and divider leave.
                verticalLayout {
                    this@PlaybackLayout.tabLayout =
                        tabLayout {
                            tabMode = TabLayout.MODE_FIXED
                            setSelectedTabIndicator(GradientDrawable().apply {
                                cornerRadius = dip(2).toFloat()
                            })
                            // The indicator and the selected tab text share one accent color,
                            // while unselected tabs use gray.
                            setSelectedTabIndicatorColor("#6981ff".showColor)
                            setTabTextColors(
                                "#5b5b5b".showColor, "#6981ff".showColor
                            )
                            setSelectedTabIndicatorHeight(dip(2))
                            // The indicator is sized to the tab's content, not to the full tab
                            // width.
                            isTabIndicatorFullWidth = false
                        }.lparams {
                            width = matchParent
                            // The tab height scales like the player height; for example, a width
                            // of 1080 gives 49 * 1080 / 375 = 141.
                            height = 49 * getScreenWidth2() / 375
                        }
                    view {
                        backgroundColor = ColorPalette.paleGray
                    }.lparams {
                        width = matchParent
                        height = dip(1f)
                    }
                    this@PlaybackLayout.viewPager = customView<NoScrollViewPager> {
                        id = View.generateViewId()
                    }.lparams {
                        width = matchParent
                        height = dip(0)
                        weight = 1f
                    }
                }
            }
        }
    }

    /**
     * Only the title and control overlays fade out; the video, the panes and the watermark stay
     * visible. Calling this before createView throws, because the containers are lateinit.
     */
    fun hideDecorations() {
        llProgressContainer.fadeOut()
        llTitleContainer.fadeOut()
    }

    /**
     * This reverses hideDecorations on the same two overlays, using the same ordering requirement
     * on createView.
     */
    fun showDecorations() {
        llProgressContainer.fadeIn()
        llTitleContainer.fadeIn()
    }
}
