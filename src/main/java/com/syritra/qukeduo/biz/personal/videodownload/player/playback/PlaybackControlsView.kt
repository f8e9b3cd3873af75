/*
 * Builds the player screen's view tree in code with Anko and keeps references to the parts callers
 * drive: two side-by-side panes, a title bar, a bottom control bar with play/pause, seek bar and
 * time labels, and a full-size VodMarkView. createView must run first, because it stores the
 * Context and fills every lateinit view that the other methods use. applyOrientation sizes the two
 * panes for portrait or landscape and rebuilds their constraints with a ConstraintSet, using
 * pptFirst to pick the large pane. Tapping the small pane swaps the panes by calling
 * applyOrientation again. User actions leave through the callback properties, which are read at
 * click time.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.playback

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.core.content.ContextCompat

import com.syritra.qukeduo.basebusiness.autonextlesson.VideoSettingDialog
import com.syritra.qukeduo.basebusiness.customview.CustomFrameLayout
import com.syritra.qukeduo.basebusiness.customview.VodMarkView
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.hideSmoothly
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.showSmoothly
import com.syritra.qukeduo.core.viewext.withAlpha

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.onCheckedChange
import org.jetbrains.anko.onClick
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.verticalLayout

import org.jetbrains.anko.verticalPadding
import unnamed.ThemeColors

/**
 * Extends ViewCreator by overriding createView; every lateinit view here stays unset until
 * createView has run once.
 */
class PlaybackControlsView : ViewCreator() {
    /**
     * Saved by createView and read later by applyOrientation (for the status bar height) and by
     * the lazy playDrawable; reading it before createView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    lateinit var rlPlayerContainer: RelativeLayout
    private lateinit var llTitleContainer: RelativeLayout
    private lateinit var imgBackArrow: ImageView
    lateinit var llLandscapePlaceholder: FrameLayout
    lateinit var clLiveContainer: ConstraintLayout
    lateinit var videoViewContainer: CustomFrameLayout
    lateinit var pptContainer: CustomFrameLayout
    lateinit var imgLogoContainer: ImageView
    lateinit var vodMark: VodMarkView
    lateinit var txtTitle: TextView
    lateinit var imgShare: ImageView
    private lateinit var llProgressContainer: LinearLayout
    private lateinit var cbPlayOrPause: CheckBox
    lateinit var txtCurrentDuration: TextView
    lateinit var seekBar: SeekBar
    lateinit var txtTotalDuration: TextView
    lateinit var imgScreen: ImageView
    lateinit var txtSpeed: TextView
    lateinit var btnVideoSetting: ImageView
    private var playing = false

    /**
     * Integer arithmetic, multiplying before dividing: a screenWidth of 1080 gives 226800 / 375 =
     * 604, with the .8 dropped. It is a val computed at construction, so it keeps that value
     * afterwards.
     */
    val playerHeight = screenWidth * 210 / 375

    /**
     * Generated up front, not inside createView, because pptContainer's rightToLeft constraint
     * refers to the video pane's id before that pane exists.
     */
    private val videoViewId = View.generateViewId()
    private val pptViewId = View.generateViewId()

    /**
     * All default to no-ops. The click lambdas read these properties only when a click happens, so
     * callers may assign them before or after createView.
     */
    var onShareClick: () -> Unit = {}
    var onBackClick: () -> Unit = {}
    var onContainerClick: () -> Unit = {}
    var onPlayStateChanged: (Boolean) -> Unit = {}
    /**
     * True means the ppt pane is the large one; applyOrientation overwrites it on every call.
     */
    var pptFirst = true

    /**
     * Default small-pane size for portrait. With screenWidth 1080 it is 273 x 205, because toInt
     * truncates 273.6 and 205.2.
     */
    private var pptLayoutParams = ConstraintLayout.LayoutParams(
        (screenWidth * 19f / 75f).toInt(),
        (screenWidth * 19f / 100f).toInt()/*pptHeight*/
    )
    /**
     * Default large-pane size for portrait: 4:3 at full player height. For example, it is 805 x
     * 604 when playerHeight is 604.
     */
    private var videoLayoutParams = ConstraintLayout.LayoutParams(
        (playerHeight * 4f / 3f).toInt(),
        playerHeight
    )
    /**
     * Last value passed to applyOrientation. Null, or anything other than landscape, gets the
     * portrait sizes.
     */
    var orientation: Int? = Configuration.ORIENTATION_PORTRAIT
        private set

    /**
     * The pane chosen by isPPTFirst gets the large params and is pinned to the container's top,
     * bottom and left. The other pane sits to its right and reaches the container's right edge.
     * Requires createView to have run.
     */
    fun applyOrientation(orientation: Int?, isPPTFirst: Boolean) {
        pptFirst = isPPTFirst
        this.orientation = orientation
        // Starts from the portrait defaults; only landscape replaces them with new objects.
        var pptParams = pptLayoutParams
        var videoParams = videoLayoutParams
        // Example: with screenWidth 1080 and a 72-pixel status bar, height is 1008. The small pane
        // gets width 0 (match constraints, so it fills what is left) and height 336. The large
        // pane is 1344 wide and takes the full container height.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            val screenWidth = screenWidth
            val height = screenWidth - StatusBarUtils.getStatusBarHeight(context)
            pptParams = ConstraintLayout.LayoutParams(
                0, (height / 3f).toInt()
            )
            videoParams = ConstraintLayout.LayoutParams(
                (height * 4f / 3).toInt(), LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        // Ppt is first by default and is swapped out when pptFirst is false, so the large params
        // always go to firstView.
        var firstView: CustomFrameLayout = pptContainer
        var secondView: CustomFrameLayout = videoViewContainer
        if (!pptFirst) {
            firstView = videoViewContainer
            secondView = pptContainer
        }
        firstView.layoutParams = videoParams
        secondView.layoutParams = pptParams
        // Cloning after the new params are assigned copies their sizes into the set, along with
        // the other children's existing constraints, so applyTo keeps the new sizes while adding
        // these connections.
        val set = ConstraintSet()
        set.clone(clLiveContainer)
        set.connect(firstView.id, ConstraintSet.TOP, clLiveContainer.id, ConstraintSet.TOP)
        set.connect(firstView.id, ConstraintSet.BOTTOM, clLiveContainer.id, ConstraintSet.BOTTOM)
        set.connect(firstView.id, ConstraintSet.LEFT, clLiveContainer.id, ConstraintSet.LEFT)
        set.connect(firstView.id, ConstraintSet.RIGHT, secondView.id, ConstraintSet.LEFT)

        set.connect(secondView.id, ConstraintSet.TOP, clLiveContainer.id, ConstraintSet.TOP)
        set.connect(secondView.id, ConstraintSet.LEFT, firstView.id, ConstraintSet.RIGHT)
        set.connect(secondView.id, ConstraintSet.RIGHT, clLiveContainer.id, ConstraintSet.RIGHT)
        set.applyTo(clLiveContainer)
        // Both listeners are replaced on every call, so the roles follow the current order:
        // tapping the large pane reports onContainerClick, and tapping the small pane swaps the
        // panes.
        firstView.setOnClickListener { onContainerClick.invoke() }
        // Example: with pptFirst true the ppt pane is large. Tapping the video pane flips pptFirst
        // to false and reruns the layout with the video pane large, keeping the stored
        // orientation.
        secondView.setOnClickListener {
            pptFirst = !pptFirst
            applyOrientation(this@PlaybackControlsView.orientation, pptFirst)
        }
    }

    /**
     * Setting isChecked fires the checkbox's onCheckedChange only when the state actually changes,
     * so a real change made here also reaches onPlayStateChanged.
     */
    fun setPlaying(playing: Boolean) {
        this.playing = playing
        cbPlayOrPause.isChecked = playing
    }

    /**
     * Builds and returns the whole tree and must be called before any other method. The context is
     * stored first because the lazy playDrawable, read further down, needs it.
     */
    override fun createView(context: Context): View {
        this.context = context
        return with(context) {
            verticalLayout {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                // Taps not consumed by a child view report onContainerClick, the same callback the
                // large pane uses.
                onClick { onContainerClick.invoke() }
                backgroundColor = ThemeColors.getBlack()
                //播放容器 播放控制条
                rlPlayerContainer = relativeLayout {
                    backgroundColor = ThemeColors.getBlack()
                    clLiveContainer = constraintLayout {
                        // ConstraintSet.applyTo in applyOrientation expects every child of this
                        // layout to carry an id, which is why each child here gets one.
                        id = View.generateViewId()
                        // Initial constraints match pptFirst's default of true: the ppt pane is
                        // the large left pane, playerHeight * 4 / 3 wide and full height.
                        pptContainer =
                            ankoView({ CustomFrameLayout(it) }, theme = 0) {
                                id = pptViewId
                            }.lparams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ) {
                                topToTop = PARENT_ID
                                bottomToBottom = PARENT_ID
                                // Height 0 means match constraints, so with top and bottom tied to
                                // the parent the pane takes the container's full height.
                                height = 0
                                leftToLeft = PARENT_ID
                                rightToLeft = videoViewId
                                width = playerHeight * 4 / 3
                            }
                        videoViewContainer =
                            ankoView({ CustomFrameLayout(it) }, theme = 0) {
                                id = videoViewId
                            }.lparams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ) {
                                // Width 0 stretches the video pane from the ppt pane's right edge
                                // to the parent's right edge. On a 1080-wide screen with
                                // playerHeight 604, that leaves 1080 - 805 = 275 pixels.
                                width = 0
                                topToTop = PARENT_ID
                                rightToRight = PARENT_ID
                                leftToRight = pptContainer.id
                            }
                        // Both sizes are 0 and it is constrained on all four sides, so it fills
                        // the area below the video pane and right of the ppt pane.
                        llLandscapePlaceholder = frameLayout {
                            id = View.generateViewId()
                            backgroundColor = ThemeColors.parseColor("#363636")

                            imageView(R.drawable.icon_player_landscape_logo) {
                            }.lparams {
                                topMargin = dip(75)
                                horizontalMargin = dip(20)
                            }
                        }.lparams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT) {
                            height = 0
                            width = 0
                            bottomToBottom = PARENT_ID
                            topToBottom = videoViewId
                            rightToRight = PARENT_ID
                            leftToRight = pptContainer.id
                        }
                        // Takes the same constraints as the placeholder but is added after it;
                        // makeGone is called on it at creation.
                        this@PlaybackControlsView.imgLogoContainer =
                            imageView(R.drawable.icon_player_logo) {
                                setId(View.generateViewId())
                                makeGone()
                            }.lparams(
                                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                ConstraintLayout.LayoutParams.WRAP_CONTENT
                            ) {
                                height = dip(0)
                                topToBottom = videoViewId
                                bottomToBottom = PARENT_ID
                                rightToRight = PARENT_ID
                                leftToRight = pptContainer.id
                            }
                    }.lparams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    ) {
                        // Whatever the wrap sizes above say, the pane area ends up full width,
                        // exactly playerHeight tall, and centered in the player container.
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = playerHeight
                        centerVertically()
                    }
                    llTitleContainer = relativeLayout {
                        id = View.generateViewId()
                        backgroundDrawable = createGradientDrawable(
                            listOf(withAlpha(ThemeColors.parseColor("#000000"), .3f), 0),
                            orientation = GradientDrawable.Orientation.TOP_BOTTOM
                        )
                        layoutParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                        // Its generated id is needed because the title's rightOf rule below refers
                        // to this view by id.
                        imgBackArrow = imageView(R.drawable.icon_arrow_left) {
                            id = View.generateViewId()
                            setColorFilter(ThemeColors.getWhite())
                            leftPadding = dip(19)
                            rightPadding = dip(16)
                            verticalPadding = dip(9)
                            onClick { onBackClick.invoke() }
                        }
                        txtTitle = addText {
                            TitleTextStyler(this)
                        }.lparams {
                            rightOf(imgBackArrow)
                            centerVertically()
                        }
                        linearLayout {
                            imgShare =
                                imageView(R.mipmap.icon_share) {
                                    id = View.generateViewId()
                                    onClick { onShareClick() }
                                    makeGone()
                                }

                            btnVideoSetting = imageView {
                                id = View.generateViewId()
                                setImageResource(R.mipmap.icon_more)
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                                // Each tap creates and shows a new VideoSettingDialog.
                                onClick { VideoSettingDialog(context, true, false).show() }
                            }.lparams(dip(17), dip(17)) {
                                leftMargin = dip(21)
                            }
                        }.lparams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ) {
                            // Sets padding on the enclosing title bar, not on this linear layout,
                            // which keeps the icons 15dp from the right edge.
                            this@relativeLayout.rightPadding = dip(15)
                            alignParentRight()
                            alignParentTop()
                            centerVertically()
                        }
                    }
                    llProgressContainer = linearLayout {
                        id = View.generateViewId()
                        backgroundDrawable = createGradientDrawable(
                            listOf(withAlpha(ThemeColors.parseColor("#000000"), .3f), 0),
                            orientation = GradientDrawable.Orientation.BOTTOM_TOP
                        )
                        gravity = Gravity.CENTER_VERTICAL
                        verticalPadding = dip(13)
                        // An empty click listener makes the bar clickable, so taps on its gaps are
                        // consumed here instead of reaching the root's onContainerClick.
                        onClick { }
                        cbPlayOrPause =
                            checkBox {
                                id = View.generateViewId()
                                // Starts checked, which shows the pause icon. The change listener
                                // is attached only afterwards, so this initial value does not call
                                // onPlayStateChanged.
                                isChecked = true
                                // Reading playDrawable here creates it, after createView has
                                // already stored the context.
                                buttonDrawable = playDrawable
                                rightPadding = dip(12)
                                // Both user taps and setPlaying end up here; setPlaying shows that
                                // checked means playing.
                                onCheckedChange { _, isChecked -> onPlayStateChanged(isChecked) }
                            }.lparams {
                                leftMargin = dip(19)
                            }
                        // Width 0 with weight 1 gives this row all the horizontal space left after
                        // the checkbox, the screen icon and the speed label.
                        linearLayout {
                            id = View.generateViewId()
                            gravity = Gravity.CENTER_VERTICAL
                            txtCurrentDuration =
                                addText("00:00") {
                                    CurrentTimeTextStyler(this)
                                }
                            // The typed include casts the inflated root, so
                            // player_playback_seekbar's root has to be a SeekBar. Width 0 with
                            // weight 1 lets it take the row's space between the two time labels.
                            seekBar = include<SeekBar>(R.layout.player_playback_seekbar) {
                                    setPadding(dip(12), 0, dip(12), 0)
                                }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                                    width = 0
                                    weight = 1f
                                }
                            txtTotalDuration =
                                addText("00:00") {
                                    TotalTimeTextStyler(this)
                                }
                        }.lparams {
                            width = 0
                            height = ViewGroup.LayoutParams.MATCH_PARENT
                            weight = 1f
                        }
                        imgScreen =
                            imageView(R.drawable.icon_player_screen) {
                                id = View.generateViewId()
                                rightPadding = dip(20)
                                leftPadding = dip(15)
                            }
                        txtSpeed =
                            addText("1.0x") {
                                SpeedTextStyler(this)
                            }
                    }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        alignParentBottom()
                    }
                    // Added last with full width and height, so it draws above the panes and both
                    // bars.
                    vodMark = customView<VodMarkView> {
                        id = View.generateViewId()

                    }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }.lparams {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
    }

    /**
     * Checked maps to icon_pause_white and unchecked (the negated state) to icon_play_white, so
     * the box shows pause while playing. Being lazy and reading context, it can only be used after
     * createView has stored one.
     */
    private val playDrawable: StateListDrawable by lazy {
        StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_checked),
                ContextCompat.getDrawable(context, R.drawable.icon_pause_white)
            )
            addState(
                intArrayOf(-android.R.attr.state_checked),
                ContextCompat.getDrawable(context, R.drawable.icon_play_white)
            )
        }
    }

    /**
     * Only the title and control bars are affected; the panes and the VodMarkView stay as they
     * are.
     */
    fun showControls() {
        llProgressContainer.showSmoothly()
        llTitleContainer.showSmoothly()
    }

    fun hideControls() {
        llProgressContainer.hideSmoothly()
        llTitleContainer.hideSmoothly()
    }
}
