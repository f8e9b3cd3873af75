/*
 * Builds a playback screen in code with Anko: a black player area of fixed height, then an empty
 * vertical content area below it. The player area holds a constraint layout with a PPT pane and a
 * video pane side by side, a gradient title bar at the top, a gradient control bar at the bottom
 * and a full-size mark overlay. createView must run first, because it stores the context and
 * assigns every lateinit view that applyLayoutMode, setPlaying, hideControls and showControls use
 * later. Callers wire behaviour through the callback properties. applyLayoutMode decides which
 * pane is large and rewires the click listeners, so tapping the small pane swaps the two panes.
 */
package com.syritra.qukeduo.player.playback.playback

import android.content.Context
import android.graphics.drawable.Drawable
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
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.syritra.qukeduo.basebusiness.autonextlesson.VideoSettingDialog
import com.syritra.qukeduo.basebusiness.customview.CustomFrameLayout
import com.syritra.qukeduo.basebusiness.customview.VodMarkView
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.hideSmoothly
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.showSmoothly
import com.syritra.qukeduo.core.viewext.withAlpha
import com.syritra.qukeduo.player.playback.R

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import unnamed.ThemeColors

/**
 * Holds references to the built views and the pane-layout state, so callers can update the screen
 * after createView has built it.
 */
class PlaybackLandscapeView : ViewCreator() {
    lateinit var rlPlayerContainer: RelativeLayout
    lateinit var clLiveContainer: ConstraintLayout
    lateinit var llLandscapePlaceholder: FrameLayout
    private lateinit var llTitleContainer: RelativeLayout
    private lateinit var imgBackArrow: ImageView
    private lateinit var cbPlayOrPause: CheckBox
    private lateinit var llProgressContainer: LinearLayout
    /**
     * Bounds are set here because setCompoundDrawables draws nothing for a drawable without
     * bounds; the lazy getter reads context, so it is first touched inside createView after
     * context is stored.
     */
    private val switchLineIcon: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.icon_player_landscape_chat_switch_line)?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
    }
    /**
     * Assigned at the start of createView; the lazy drawables and applyLayoutMode read it, so
     * using them before createView throws.
     */
    private lateinit var context: Context
    /**
     * Both ids are generated when the object is built, so the PPT pane's rightToLeft constraint
     * can name the video pane before that view exists.
     */
    private val videoViewId = View.generateViewId()
    private val pptContainerId = View.generateViewId()
    private var playing = false
    /**
     * The checked state shows the pause icon and the unchecked state shows the play icon, so a
     * checked box means playing.
     */
    private val playDrawable by lazy {
        StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), ContextCompat.getDrawable(context, R.drawable.icon_pause_white))
            addState(intArrayOf(-android.R.attr.state_checked), ContextCompat.getDrawable(context, R.drawable.icon_play_white))
        }
    }

    lateinit var pptContainer: CustomFrameLayout
    lateinit var videoViewContainer: CustomFrameLayout
    lateinit var imgLogoContainer: ImageView
    lateinit var vodMarkView: VodMarkView
    lateinit var txtTitle: TextView
    lateinit var txtSwitchLine: TextView
    lateinit var imgShare: ImageView
    lateinit var btnVideoSetting: ImageView
    lateinit var imgDownload: ImageView
    lateinit var imgScreen: ImageView
    lateinit var seekBar: SeekBar
    lateinit var txtTotalDuration: TextView
    lateinit var txtCurrentDuration: TextView
    lateinit var txtSpeed: TextView

    lateinit var contentLayout: LinearLayout

    /**
     * Each callback is a no-op until reassigned; onContainerClick fires both from the root layout
     * and from whichever pane is currently large.
     */
    var onShareClick: () -> Unit = { Unit }
    var onSwitchLineClick: () -> Unit = { Unit }
    var onDownloadClick: () -> Unit = { Unit }
    var onBackClick: () -> Unit = { Unit }
    var onContainerClick: () -> Unit = { Unit }
    var onPlayPauseChanged: (Boolean) -> Unit = {}

    /**
     * Multiplication happens before the integer division: with screenWidth 1080, 1080*210 =
     * 226800, and 226800/375 = 604.8, truncated to 604.
     */
    val playerHeight: Int = screenWidth * 210 / 375

    var pptLarge = true

    /**
     * Width is 19/75 and height is 19/100 of screenWidth, a 4:3 box: with 1080 this gives
     * 273.6→273 by 205.2→205.
     */
    private var smallLayoutParams = ConstraintLayout.LayoutParams(
            (screenWidth * 19f / 75).toInt(),
            (screenWidth * 19f / 100).toInt())

    /**
     * A 4:3 box as tall as the player: with playerHeight 604, the width is 805.33→805.
     */
    private var largeLayoutParams = ConstraintLayout.LayoutParams(
            (playerHeight * 4f / 3).toInt(),
            playerHeight)

    /**
     * Starts at 1; only applyLayoutMode can change it, and that method treats only the value 2
     * differently.
     */
    var layoutMode: Int? = 1
        private set

    /**
     * Resizes and repositions the two panes, then rewires their click listeners; it must be called
     * after createView, and re-entering it from the small pane's click toggles which pane is
     * large.
     */
    fun applyLayoutMode(mode: Int?, isPptLarge: Boolean) {
        pptLarge = isPptLarge
        layoutMode = mode
        var miniLayoutParams = smallLayoutParams
        // This local shadows the property, so the mode-2 replacement below never overwrites the
        // stored defaults, and a later call with another mode gets the original sizes back.
        var largeLayoutParams = largeLayoutParams

        if (mode == 2) {
            // The small pane gets a third of this height and width 0, so its width comes from its
            // constraints; the large pane is 4/3 of this height wide and fills the height. With
            // 1080 and a 63 status bar: 1017, small height 339, large width 1356.
            val screenHeight = screenWidth - StatusBarUtils.getStatusBarHeight(context)
            miniLayoutParams = ConstraintLayout.LayoutParams(0, (screenHeight.toFloat() / 3).toInt())
            largeLayoutParams = ConstraintLayout.LayoutParams(((screenHeight.toFloat() * 4) / 3).toInt(), matchParent)
        }

        val small: CustomFrameLayout
        val big: CustomFrameLayout

        if (isPptLarge) {
            big = pptContainer
            small = videoViewContainer
        } else {
            big = videoViewContainer
            small = pptContainer
        }
        // Fresh layout params drop the constraints set in createView; they are assigned before
        // clone so that the cloned set carries the new sizes and applyTo does not restore the old
        // ones.
        small.layoutParams = miniLayoutParams
        big.layoutParams = largeLayoutParams

        val constraintSet = ConstraintSet()
        constraintSet.clone(clLiveContainer)
        constraintSet.apply {
            // The small pane is pinned top-right, the large pane spans the full height from the
            // left, and the two LEFT/RIGHT links form a horizontal chain between them.
            connect(small.id, ConstraintSet.TOP, clLiveContainer.id, ConstraintSet.TOP)
            connect(small.id, ConstraintSet.RIGHT, clLiveContainer.id, ConstraintSet.RIGHT)
            connect(small.id, ConstraintSet.LEFT, big.id, ConstraintSet.RIGHT)
            connect(big.id, ConstraintSet.TOP, clLiveContainer.id, ConstraintSet.TOP)
            connect(big.id, ConstraintSet.BOTTOM, clLiveContainer.id, ConstraintSet.BOTTOM)
            connect(big.id, ConstraintSet.LEFT, clLiveContainer.id, ConstraintSet.LEFT)
            connect(big.id, ConstraintSet.RIGHT, small.id, ConstraintSet.LEFT)
        }.applyTo(clLiveContainer)

        // setOnClickListener replaces the earlier listener, so the pane that was small loses its
        // swap behaviour once it becomes large.
        big.setOnClickListener {
            onContainerClick()
        }

        // Reapplies with the same mode and the flipped flag; for example, tapping the small video
        // pane makes the video large and the PPT small.
        small.setOnClickListener {
            pptLarge = !pptLarge
            applyLayoutMode(layoutMode, pptLarge)
        }
    }

    /**
     * Views are created in order because later params refer to earlier views: the video pane uses
     * pptContainer.id, and the title text uses imgBackArrow.
     */
    override fun createView(context: Context): View {
        this.context = context
        return context.verticalLayout {
            lparams {
                width = matchParent
                height = matchParent
            }
            setOnClickListener {
                onContainerClick()
            }
            backgroundColor = ThemeColors.getWhite()

            relativeLayout {
                backgroundColor = ThemeColors.getBlack()

                constraintLayout {
                    id = View.generateViewId()

                    // Initial PPT pane: height 0 with top and bottom tied to the parent stretches
                    // it to full height, and its width of playerHeight*4/3 keeps it 4:3.
                    ankoView({ CustomFrameLayout(it) }, theme = 0) {
                        id = pptContainerId
                    }.lparams {
                        topToTop = PARENT_ID
                        bottomToBottom = PARENT_ID
                        leftToLeft = PARENT_ID
                        rightToLeft = videoViewId
                        width = playerHeight * 4 / 3
                        height = 0
                    }.also {
                        pptContainer = it
                    }

                    // Width 0 between the PPT pane and the parent's right edge lets the video pane
                    // take whatever width is left.
                    ankoView({ CustomFrameLayout(it) }, theme = 0) {
                        id = videoViewId
                    }.lparams {
                        leftToRight = pptContainer.id
                        rightToRight = PARENT_ID
                        topToTop = PARENT_ID
                        width = 0
                    }.also {
                        videoViewContainer = it
                    }

                    // Fills the area under the video pane down to the bottom, with a dark
                    // background and a logo 75dp from its top.
                    frameLayout {
                        backgroundColor = ThemeColors.parseColor("#363636")
                        id = View.generateViewId()
                        llLandscapePlaceholder = this
                        imageView { imageResource = R.drawable.icon_player_landscape_logo }.lparams {
                            topMargin = dip(75)
                            horizontalMargin = dip(20)
                        }
                    }.lparams {
                        leftToRight = pptContainer.id
                        rightToRight = PARENT_ID
                        topToBottom = videoViewId
                        bottomToBottom = PARENT_ID
                        width = 0
                        height = 0
                    }

                    // Occupies the same region as the placeholder; it starts gone, and a gone view
                    // takes no space in a ConstraintLayout.
                    imageView {
                        makeGone()
                        id = View.generateViewId()
                        imgLogoContainer = this
                        imageResource = R.drawable.icon_player_logo
                    }.lparams {
                        leftToRight = pptContainer.id
                        rightToRight = PARENT_ID
                        topToBottom = videoViewId
                        bottomToBottom = PARENT_ID
                        height = dip(0)
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }.also {
                    clLiveContainer = it
                }

                relativeLayout {
                    id = View.generateViewId()
                    // Fades from 30% black at the top to transparent, so the white icons stay
                    // readable over bright video.
                    background = createGradientDrawable(
                            listOf(withAlpha(ThemeColors.parseColor("#000000"), 0.3f), 0),
                            orientation = GradientDrawable.Orientation.TOP_BOTTOM)
                    lparams {
                        width = matchParent
                    }

                    imageView {
                        id = View.generateViewId()
                        imageResource = R.drawable.icon_arrow_left
                        setColorFilter(ThemeColors.getWhite())
                        leftPadding = dip(19)
                        rightPadding = dip(16)
                        verticalPadding = dip(9)
                    }.apply {
                        setOnClickListener { onBackClick() }
                        imgBackArrow = this
                    }

                    addText {
                        id = View.generateViewId()
                        textSize = 19f
                        setTextColor(ThemeColors.getWhite())
                    }.lparams {
                        // rightOf needs imgBackArrow to be assigned already and to have an id,
                        // which the lines above ensure.
                        rightOf(imgBackArrow)
                        centerVertically()
                    }.apply {
                        txtTitle = this
                    }

                    linearLayout {
                        // Starts hidden; the icon sits left of the text and uses the bounds set in
                        // switchLineIcon, framed by a 1dp white stroke with 3dp corners.
                        txtSwitchLine = addText(str(R.string.syritra_qukeduo_player_chat_text_switch_line)) {
                            makeGone()
                            textSize = 10f
                            setTextColor(ThemeColors.getWhite())
                            with(switchLineIcon) {
                                setCompoundDrawables(this, null, null, null)
                            }
                            compoundDrawablePadding = dip(3)
                            padding = dip(1)
                            val drawable = GradientDrawable()
                            drawable.cornerRadius = dip(3).toFloat()
                            drawable.setStroke(dip(1), ThemeColors.getWhite())
                            background = drawable

                            setOnClickListener {
                                onSwitchLineClick.invoke()
                            }
                        }

                        imageView {
                            id = View.generateViewId()
                            imageResource = R.mipmap.icon_share
                            setOnClickListener {
                                onShareClick()
                            }
                        }.lparams {
                            leftMargin = dip(15)
                        }.apply {
                            imgShare = this
                        }

                        imageView {
                            id = View.generateViewId()
                            imageResource = R.mipmap.icon_more
                            setOnClickListener {
                                // Opens the dialog directly rather than through a callback
                                // property, so callers cannot intercept this button.
                                VideoSettingDialog(context, true).show()
                            }
                        }.lparams {
                            leftMargin = dip(21)
                        }.apply {
                            btnVideoSetting = this
                        }

                        imageView {
                            id = View.generateViewId()
                            // Starts hidden, at a fixed 17x18 dp size.
                            makeGone()
                            imageResource = R.mipmap.icon_download
                            setOnClickListener {
                                onDownloadClick()
                            }
                        }.lparams(dip(17), dip(18)) {
                            leftMargin = dip(20)
                        }.apply {
                            imgDownload = this
                        }
                    }.lparams {
                        // resolves to the enclosing title bar, not to these layout params
                        rightPadding = dip(15)
                        // Pins the action row to the right edge of the title bar, centred
                        // vertically.
                        alignParentRight()
                        centerVertically()
                    }
                }.apply {
                    llTitleContainer = this
                }

                linearLayout {
                    id = View.generateViewId()
                    // Mirrors the title bar gradient: 30% black at the bottom fading upwards.
                    background = createGradientDrawable(
                            listOf(withAlpha(ThemeColors.parseColor("#000000"), 0.3f), 0),
                            orientation = GradientDrawable.Orientation.BOTTOM_TOP)
                    gravity = Gravity.CENTER_VERTICAL
                    verticalPadding = dip(13)
                    // Registering a listener makes the bar clickable, so taps on empty parts of it
                    // are consumed and do not reach the root's onContainerClick.
                    setOnClickListener { }

                    checkBox {
                        id = View.generateViewId()
                        // Starts checked, so the pause icon shows at first.
                        isChecked = true
                        buttonDrawable = playDrawable
                        rightPadding = dip(12)
                        cbPlayOrPause = this
                        // The listener also fires on programmatic changes, so setPlaying reports
                        // through onPlayPauseChanged whenever the state actually changes.
                        setOnCheckedChangeListener { _, isChecked ->
                            onPlayPauseChanged.invoke(isChecked)
                        }
                    }.lparams {
                        leftMargin = dip(19)
                    }

                    linearLayout {
                        id = View.generateViewId()
                        gravity = Gravity.CENTER_VERTICAL

                        txtCurrentDuration = addText("00:00") {
                            textSize = 10f
                            setTextColor(ThemeColors.getWhite())
                        }

                        // The seek bar is inflated from a layout and takes the remaining width
                        // through weight 1 with width 0.
                        seekBar = include<SeekBar>(R.layout.player_playback_seekbar) {
                            setPadding(dip(12), 0, dip(12), 0)
                        }.lparams {
                            width = 0
                            weight = 1f
                        }

                        txtTotalDuration = addText("00:00") {
                            id = View.generateViewId()
                            textSize = 10f
                            setTextColor(ThemeColors.getWhite())
                        }

                    }.lparams {
                        // Weight 1 lets the time and seek row fill the space between the play
                        // button and the screen and speed controls.
                        height = matchParent
                        width = 0
                        weight = 1f
                    }

                    imageView {
                        id = View.generateViewId()
                        imageResource = R.drawable.icon_player_screen
                        rightPadding = dip(20)
                        leftPadding = dip(15)
                    }.apply {
                        imgScreen = this
                    }

                    // The label starts at 1.0x; no click handling is attached here.
                    txtSpeed = addText("1.0x") {
                        id = View.generateViewId()
                        textSize = 15f
                        setTextColor(ThemeColors.getWhite())
                        horizontalPadding = dip(9)
                    }
                }.apply {
                    llProgressContainer = this
                }.lparams {
                    width = matchParent
                    alignParentBottom()
                }

                // Added last in the relative layout, so it draws above the panes and both bars
                // across the whole player area.
                customView<VodMarkView> {
                    id = View.generateViewId()
                    vodMarkView = this
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.apply {
                rlPlayerContainer = this
            }.lparams {
                width = matchParent
                // Fixes the player area at playerHeight, the same value the large pane sizes are
                // based on.
                height = playerHeight
            }

            // Left empty here; callers fill it through contentLayout.
            verticalLayout {
                id = View.generateViewId()
                contentLayout = this
            }
        }
    }

    /**
     * Setting isChecked to a different value triggers onPlayPauseChanged, so a callback that calls
     * setPlaying only returns without changing anything further when the value already matches.
     */
    fun setPlaying(isPlaying: Boolean) {
        playing = isPlaying
        cbPlayOrPause.isChecked = isPlaying
    }

    /**
     * Hides the control bar and the title bar together; showControls reverses both.
     */
    fun hideControls() {
        llProgressContainer.hideSmoothly()
        llTitleContainer.hideSmoothly()
    }

    fun showControls() {
        llProgressContainer.showSmoothly()
        llTitleContainer.showSmoothly()
    }
}
