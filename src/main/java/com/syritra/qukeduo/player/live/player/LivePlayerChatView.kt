/*
 * Builds a live-player screen in code with the Anko DSL. The top is a black player area of fixed
 * height, with a ppt pane and a video pane side by side and stacked overlays (title bar, chat
 * input bar, background-play view, mark view, live-state cover). Below it sit a hidden ad card and
 * a tab layout over a view pager. createView must run first: it stores the context and fills every
 * lateinit view field that relayout, the bar show/hide helpers and the inputEnabled setter then
 * touch. User actions are passed on to the public callback properties. relayout places and sizes
 * the two panes, and a tap on the right pane swaps them and lays them out again.
 */
package com.syritra.qukeduo.player.live.player

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout
import com.syritra.qukeduo.basebusiness.customview.BackgroundPlayPopup
import com.syritra.qukeduo.basebusiness.customview.VodMarkView
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.blankj.utilcode.util.ThreadUtils
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.hideSmoothly
import com.syritra.qukeduo.core.viewext.showSmoothly
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.view.NoScrollViewPager
import unnamed.ThemeColors

import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.sdk27.listeners.onCheckedChange
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.sdk27.listeners.onEditorAction

/**
 * The instance keeps references to the views it builds, and each createView call overwrites them,
 * so the helpers below act on the most recently built tree.
 */
class LivePlayerChatView : ViewCreator() {

    /**
     * Read once at construction, in integer math: for screenWidth 1080, 1080 * 210 / 375 = 604
     * (604.8 truncated). It is the player area height and the base for the initial ppt width and
     * for landscapeParams.
     */
    private val pptHeight = screenWidth * 210 / 375

    /**
     * The context is stored before any view is built because the lazy icons and playInBgView read
     * it during building; without it their first access would throw.
     */
    override fun createView(context: Context): View {
        this.context = context
        return context.verticalLayout {
            // Built as wrap_content, then both sides are overwritten to match_parent.
            layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
                height = matchParent
            }
            // A tap anywhere on the root that no child consumes goes to onPlayerClick.
            onClick {
                onPlayerClick.invoke()
            }
            backgroundColor = ThemeColors.getWhite()
            // Children of this RelativeLayout draw in the order they are added: the pane container
            // is at the bottom and the live-state container is on top.
            rlPlayerContainer = relativeLayout {
                backgroundColor = ThemeColors.getBlack()
                // It needs a real id because relayout's ConstraintSet connects the panes to it by
                // id.
                clLiveContainer = constraintLayout {
                    id = View.generateViewId()
                    pptContainer = frameLayout {
                        id = pptContainerId
                    }.lparams(wrapContent, wrapContent) {
                        // Height 0 with top and bottom constraints stretches the ppt pane to the
                        // full area height. Its width is pptHeight * 4 / 3, e.g. 604 gives 805.
                        topToTop = ConstraintSet.PARENT_ID
                        bottomToBottom = ConstraintSet.PARENT_ID
                        height = 0
                        leftToLeft = ConstraintSet.PARENT_ID
                        rightToLeft = videoViewId
                        width = pptHeight * 4 / 3
                    }
                    videoViewContainer = frameLayout {
                        id = videoViewId
                    }.lparams(wrapContent, wrapContent) {
                        // Width 0 lets the video pane span from the ppt pane's right edge to the
                        // parent's right edge.
                        width = 0
                        topToTop = ConstraintSet.PARENT_ID
                        rightToRight = ConstraintSet.PARENT_ID
                        leftToRight = pptContainer.id
                    }
                    llLandscapeChatContainer = frameLayout {
                        id = landscapeChatId
                    }.lparams(wrapContent, wrapContent) {
                        // Fills the space below the video pane, down to the bottom and right of
                        // the ppt pane.
                        height = dip(0)
                        width = 0
                        topToBottom = videoViewId
                        bottomToBottom = ConstraintSet.PARENT_ID
                        leftToRight = pptContainer.id
                        rightToRight = ConstraintSet.PARENT_ID
                    }
                    // Starts gone and uses the same constraints as the landscape chat frame, so it
                    // can show in that cell instead.
                    imgLogoContainer = imageView {
                        makeGone()
                        id = View.generateViewId()
                        imageResource = R.drawable.icon_player_logo
                    }.lparams {
                        height = dip(0)
                        topToBottom = videoViewId
                        bottomToBottom = ConstraintSet.PARENT_ID
                        leftToRight = pptContainer.id
                        rightToRight = ConstraintSet.PARENT_ID
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                // The title bar spans the top; the back arrow sits at its left, the title beside
                // it and the more icon at its right.
                llTitleContainer = relativeLayout {
                    imgBackArrow = imageView {
                        // The id is required because the title is placed with
                        // rightOf(imgBackArrow).
                        id = View.generateViewId()
                        imageResource = R.drawable.icon_arrow_left
                        setColorFilter(ThemeColors.getWhite())
                        leftPadding = dip(19)
                        rightPadding = dip(16)
                        verticalPadding = dip(9)
                        onClick {
                            onBackClick.invoke()
                        }
                    }
                    txtTitle = addText {}.lparams {
                        rightOf(imgBackArrow)
                        centerVertically()
                    }
                    imgMore = imageView {
                        rightPadding = dip(19)
                        onClick {
                            onMoreClick.invoke()
                        }
                    }.lparams {
                        alignParentRight()
                        centerVertically()
                    }
                }.lparams {
                    width = matchParent
                }
                imgScreen = imageView {
                    imageResource = R.drawable.icon_player_screen
                    rightPadding = dip(20)
                    bottomPadding = dip(13)
                }.lparams {
                    alignParentBottom()
                    alignParentRight()
                }
                // Starts gone; showChatBars and hideChatBars fade it together with the title bar.
                llInputChatContainer = linearLayout {
                    makeGone()
                    gravity = Gravity.CENTER_VERTICAL
                    relativeLayout {
                        etChatInput = editText {
                            textSize = 14f
                            hintTextColor = ThemeColors.parseColor("#969696")
                            textColor = ThemeColors.parseColor("#333339")
                            hint = str(R.string.syritra_qukeduo_player_chat_text_tips)
                            leftPadding = dip(10)
                            verticalPadding = dip(6)
                            // Caps the message at 40 characters. With single line and
                            // IME_ACTION_SEND, the keyboard action key becomes a send key.
                            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(40))
                            imeOptions = EditorInfo.IME_ACTION_SEND
                            singleLine = true
                            backgroundDrawable = createGradientDrawable(
                                    listOf(
                                            ThemeColors.parseColor("#ffffff"),
                                            ThemeColors.parseColor("#ffffff")
                                    ),
                                    dip(3)
                            )
                            // Returns true only for the send action, which consumes it. The text
                            // is passed as typed and the field is not cleared here; callers use
                            // clearChatInput for that.
                            onEditorAction { _, actionId, _ ->
                                if (actionId == EditorInfo.IME_ACTION_SEND) {
                                    onSendMessage.invoke(text.toString())
                                    true
                                } else {
                                    false
                                }
                            }
                        }.lparams {
                            width = matchParent
                        }
                        // This label is centered over the input field, and the inputEnabled setter
                        // shows or hides it.
                        txtBannedFlag = addText {
                            setCompoundDrawables(bannedIcon, null, null, null)
                        }.lparams {
                            centerInParent()
                        }
                    }.lparams(wrapContent, wrapContent) {
                        // Width 0 with weight 1 gives the input field whatever width the three
                        // buttons to its right leave over.
                        width = dip(0)
                        weight = 1f
                    }
                    // bannedIcon, broadcastIcon and switchLineIcon are passed to
                    // setCompoundDrawables, so they need the bounds their lazy blocks set.
                    addText(str(R.string.syritra_qukeduo_player_announcement)) {
                        setCompoundDrawables(broadcastIcon, null, null, null)
                        onClick {
                            onAnnouncementClick.invoke()
                        }
                    }.lparams {
                        leftMargin = dip(20)
                    }
                    txtSwitchLine = addText(str(R.string.syritra_qukeduo_player_chat_text_switch_line)) {
                        setCompoundDrawables(switchLineIcon, null, null, null)
                        onClick {
                            onSwitchLineClick.invoke()
                        }
                    }.lparams {
                        leftMargin = dip(15)
                    }
                    relativeLayout {
                        // A 3dp rounded white outline around the checkbox and its label.
                        backgroundDrawable = GradientDrawable().apply {
                            cornerRadius = dip(3).toFloat()
                            setStroke(dip(1), ThemeColors.getWhite())
                        }
                        horizontalPadding = dip(7)
                        verticalPadding = dip(5.3f)
                        onClick {
                            // Toggling the checkbox from its frame fires the checkbox's own
                            // listener, so both a tap on the frame and a tap on the box reach
                            // onChatSwitchChanged.
                            cbChatSwitch.isChecked = !cbChatSwitch.isChecked
                        }
                        cbChatSwitch = checkBox {
                            id = View.generateViewId()
                            // Starts checked, matching the default of chatSwitchChecked.
                            // chatDrawable then shows its checked-state icon.
                            isChecked = true
                            setButtonDrawable(chatDrawable)
                            // CompoundButton calls this only when the checked state actually
                            // changes. That includes changes made through the chatSwitchChecked
                            // setter.
                            onCheckedChange { _, checked ->
                                onChatSwitchChanged.invoke(checked)
                            }
                        }.lparams {
                            centerVertically()
                        }
                        txtBanned = addText(str(R.string.syritra_qukeduo_player_chat_landscape_button_not_banned)) {
                            textColor = ThemeColors.getWhite()
                        }.lparams {
                            leftMargin = dip(4)
                            rightOf(cbChatSwitch)
                            centerVertically()
                        }
                    }.lparams {
                        leftMargin = dip(15)
                    }
                }.lparams {
                    centerHorizontally()
                    alignParentBottom()
                }
                // The first access of playInBgView creates the popup's view with the stored
                // context. It is added as a hidden layer.
                addView(playInBgView)
                playInBgView.makeGone()
                // Covers the whole player area, above the panes and bars added before it.
                vodMarkView = customView<VodMarkView> {}.lparams {
                    width = matchParent
                    height = matchParent
                }
                // Added last, so it draws above every other layer of the player area when visible.
                clLiveStateContainer = constraintLayout {
                    id = View.generateViewId()
                    imgLiveState = imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        onClick {
                            // 拦截点击，避免穿透到下层
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                    txtLiveStateStr = addText("") {}.lparams {
                        bottomToBottom = ConstraintSet.PARENT_ID
                        leftToLeft = ConstraintSet.PARENT_ID
                        width = matchParent
                        height = dip(63)
                    }
                    txtLiveStateStr = addText {}.lparams {
                        bottomToBottom = ConstraintSet.PARENT_ID
                        leftToLeft = ConstraintSet.PARENT_ID
                        width = matchParent
                        height = dip(63)
                    }
                    relativeLayout {
                        // Built as wrap_content, then widened so the share icon can align to the
                        // right edge.
                        layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                            width = matchParent
                        }
                        // Reuses onBackClick, so the back arrow works the same on the live-state
                        // cover as in the normal title bar.
                        imgLiveStateBack = imageView {
                            id = View.generateViewId()
                            imageResource = R.drawable.icon_arrow_left
                            setColorFilter(ThemeColors.getWhite())
                            leftPadding = dip(19)
                            rightPadding = dip(16)
                            verticalPadding = dip(9)
                            onClick {
                                onBackClick.invoke()
                            }
                        }
                        imgLiveStateShare = imageView {
                            id = View.generateViewId()
                            rightPadding = dip(19)
                            imageResource = R.drawable.icon_share_white
                        }.lparams {
                            alignParentRight()
                            centerVertically()
                        }
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams {
                width = matchParent
                // The player area's height is pptHeight, so it scales with screen width rather
                // than with content.
                height = pptHeight
            }
            // Starts gone. A tap anywhere on the card that no child consumes goes to onAdClick.
            adContainerCv = cardView {
                makeGone()
                onClick {
                    onAdClick.invoke()
                }
                adContainerRl = relativeLayout {
                    // The title, countdown and price get ids because other views anchor to them
                    // with below, sameLeft, rightOf and sameBottom. The views that nothing anchors
                    // to get none.
                    adTitleTv = addText {
                        id = View.generateViewId()
                    }.lparams {
                        leftMargin = dip(10)
                        topMargin = dip(7)
                    }
                    adCountDownTv = addText {
                        id = View.generateViewId()
                    }.lparams {
                        below(adTitleTv)
                        sameLeft(adTitleTv)
                    }
                    adRemainQuotaTv = addText {
                    }.lparams {
                        rightOf(adCountDownTv)
                        below(adTitleTv)
                        leftMargin = dip(10)
                    }
                    adPrice = addText {
                        id = View.generateViewId()
                    }.lparams {
                        alignParentBottom()
                        sameLeft(adTitleTv)
                        bottomMargin = dip(22)
                    }
                    adOriginalPriceTv = addText {
                        // Sets the strike-through flag on this view's paint, so the old price
                        // draws crossed out.
                        paint.isStrikeThruText = true
                    }.lparams {
                        sameBottom(adPrice)
                        rightOf(adPrice)
                        leftMargin = dip(5)
                        bottomMargin = dip(3)
                    }
                    imgSignupRound = imageView {
                        imageResource = R.drawable.signup_round
                    }.lparams {
                        alignParentRight()
                        topMargin = dip(15)
                        rightMargin = dip(11)
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                    // The labeled this sets the background on the card, not on the inner layout
                    // that these params belong to.
                    this@cardView.backgroundResource = R.drawable.ad_portrait_bg
                }
            }.lparams {
                width = matchParent
                // For screenWidth 1080: 1080 * 105 / 375 = 302 (302.4 truncated).
                height = screenWidth * 105 / 375
                leftMargin = dip(10)
                topMargin = dip(10)
                rightMargin = dip(10)
                // 广告END
            }
            verticalLayout {
                tabLayout = tabLayout {
                    tabMode = TabLayout.MODE_FIXED
                    // cornerRadii holds x/y pairs in the order top-left, top-right, bottom-right,
                    // bottom-left. The indicator is therefore rounded by 2dp on top and square at
                    // the bottom.
                    setSelectedTabIndicator(GradientDrawable().apply {
                        cornerRadii = floatArrayOf(
                                dip(2).toFloat(), dip(2).toFloat(), dip(2).toFloat(), dip(2).toFloat(),
                                0f, 0f, 0f, 0f
                        )
                    })
                    setSelectedTabIndicatorColor(ThemeColors.parseColor("#6981ff"))
                    setTabTextColors(ThemeColors.parseColor("#5b5b5b"), ThemeColors.parseColor("#6981ff"))
                    setSelectedTabIndicatorHeight(dip(3))
                    setTabIndicatorFullWidth(false)
                }.lparams {
                    width = matchParent
                    // For screenWidth 1080: 1080 * 49 / 375 = 141 (141.12 truncated).
                    height = screenWidth * 49 / 375
                }
                view {
                    backgroundColor = ThemeColors.getLightGray()
                }.lparams {
                    width = matchParent
                    height = dip(1f)
                }
                viewPager = customView<NoScrollViewPager> {
                    id = View.generateViewId()
                    // Keeps two pages on each side of the current one alive instead of rebuilding
                    // them while paging.
                    offscreenPageLimit = 2
                }.lparams {
                    width = matchParent
                    height = dip(0)
                    // Height 0 with weight 1 gives the pager all the height left under the tabs
                    // and the divider.
                    weight = 1f
                }
            }
        }
    }

    /**
     * Empties the field; sending does not clear it by itself.
     */
    fun clearChatInput() = etChatInput.setText("")

    /**
     * Fades out the input bar and the title bar together. It needs createView to have run, or the
     * lateinit access throws.
     */
    fun hideChatBars() {
        llInputChatContainer.hideSmoothly()
        llTitleContainer.hideSmoothly()
    }

    fun showChatBars() {
        llInputChatContainer.showSmoothly()
        llTitleContainer.showSmoothly()
    }

    /**
     * 根据屏幕方向重新布局
     */
    fun relayout(
            orientation: Int?,
            pptOnLeft: Boolean
    ) {
        // Every view change below is done through ThreadUtils.runOnUiThread, so callers may invoke
        // relayout from any thread. The swap click at the end re-enters relayout through this same
        // path.
        ThreadUtils.runOnUiThread(Runnable {
            // Stores both values so the pane-swap listener below can call relayout again with
            // them.
            this.pptOnLeft = pptOnLeft
            this.orientation = orientation

            // Outside landscape, including a null orientation, the right pane gets portraitParams
            // and the left pane gets landscapeParams. These are shared instances reused on every
            // call.
            var rightParams = portraitParams
            var leftParams = landscapeParams

            if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏时按去掉状态栏后的宽度重新计算两个窗口的尺寸
                val liveWidth = screenWidth - StatusBarUtils.getStatusBarHeight(context)
                // Example: screenWidth 1080 with a 60px status bar gives liveWidth 1020. The right
                // pane gets width 0 and height 340; the left pane gets width 1360 and match_parent
                // height.
                rightParams = ConstraintLayout.LayoutParams(0, (liveWidth / 3f).toInt())
                leftParams = ConstraintLayout.LayoutParams((liveWidth * 4f / 3f).toInt(), matchParent)
            }
            // With pptOnLeft true the ppt frame is on the left and the video frame on the right;
            // false swaps them.
            val leftView = if (this.pptOnLeft) pptContainer else videoViewContainer
            val rightView = if (this.pptOnLeft) videoViewContainer else pptContainer
            rightView.layoutParams = rightParams
            leftView.layoutParams = leftParams
            // clone copies the current constraints, including those from createView. The connects
            // below overwrite the named sides of both panes, and applyTo writes the result back.
            ConstraintSet().apply {
                clone(clLiveContainer)
                connect(rightView.id, ConstraintSet.TOP, clLiveContainer.id, ConstraintSet.TOP)
                connect(rightView.id, ConstraintSet.RIGHT, clLiveContainer.id, ConstraintSet.RIGHT)
                // The right pane has no bottom constraint, so its height comes from its params.
                // With width 0 it spans from the left pane's edge to the parent's right edge.
                connect(rightView.id, ConstraintSet.LEFT, leftView.id, ConstraintSet.RIGHT)

                connect(leftView.id, ConstraintSet.TOP, clLiveContainer.id, ConstraintSet.TOP)
                connect(leftView.id, ConstraintSet.BOTTOM, clLiveContainer.id, ConstraintSet.BOTTOM)
                connect(leftView.id, ConstraintSet.LEFT, clLiveContainer.id, ConstraintSet.LEFT)
                connect(leftView.id, ConstraintSet.RIGHT, rightView.id, ConstraintSet.LEFT)
                applyTo(clLiveContainer)
            }
            // Both listeners are set again on every call, because the two frames trade roles when
            // pptOnLeft flips.
            leftView.setOnClickListener {
                onPlayerClick.invoke()
            }
            rightView.setOnClickListener {
                // 点击切换PPT所在位置，并重新布局
                this@LivePlayerChatView.pptOnLeft = !this@LivePlayerChatView.pptOnLeft
                relayout(this@LivePlayerChatView.orientation, this@LivePlayerChatView.pptOnLeft)
            }
        })
    }

    /**
     * The lateinit view fields are assigned only in createView. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rlPlayerContainer: RelativeLayout

    lateinit var clLiveContainer: ConstraintLayout
    lateinit var pptContainer: FrameLayout
    lateinit var videoViewContainer: FrameLayout
    lateinit var llLandscapeChatContainer: FrameLayout
    lateinit var imgLogoContainer: ImageView

    lateinit var vodMarkView: VodMarkView

    lateinit var llInputChatContainer: LinearLayout
    lateinit var etChatInput: EditText
    private lateinit var txtBanned: TextView
    lateinit var txtBannedFlag: TextView
    private lateinit var txtSwitchLine: TextView
    /**
     * Private; outside code changes the checkbox only through chatSwitchChecked.
     */
    private lateinit var cbChatSwitch: CheckBox

    lateinit var tabLayout: TabLayout
    lateinit var viewPager: NoScrollViewPager

    lateinit var txtTitle: TextView
    lateinit var imgMore: ImageView
    lateinit var imgScreen: ImageView
    lateinit var adContainerCv: CardView
    lateinit var adContainerRl: RelativeLayout
    lateinit var adTitleTv: TextView
    lateinit var adCountDownTv: TextView
    lateinit var adRemainQuotaTv: TextView
    lateinit var adPrice: TextView
    lateinit var adOriginalPriceTv: TextView
    lateinit var imgSignupRound: ImageView

    lateinit var clLiveStateContainer: ConstraintLayout

    lateinit var imgLiveState: ImageView
    lateinit var txtLiveStateStr: TextView
    lateinit var imgLiveStateBack: ImageView
    lateinit var imgLiveStateShare: ImageView


    /**
     * Stores the value and pushes it to the checkbox. If createView has not run yet, the exception
     * is caught and printed, and only the field changes.
     */
    var chatSwitchChecked: Boolean = true
        set(value) {
            field = value
            try {
                cbChatSwitch.isChecked = value
            } catch (e: UninitializedPropertyAccessException) {
                e.printStackTrace()
            }
        }

    /**
     * Generated at construction so that createView can constrain the ppt frame to videoViewId
     * before the video frame exists.
     */
    val videoViewId = View.generateViewId()
    val pptContainerId = View.generateViewId()
    val landscapeChatId = View.generateViewId()
    /**
     * Both are overwritten by each relayout call. The defaults describe the layout createView
     * builds.
     */
    var pptOnLeft = true
    var orientation: Int? = Configuration.ORIENTATION_PORTRAIT
    /**
     * For screenWidth 1080: width 1080 * 19 / 75 = 273 and height 1080 * 19 / 100 = 205, both
     * truncated by toInt.
     */
    val portraitParams = ConstraintLayout.LayoutParams((screenWidth * 19f / 75f).toInt(), (screenWidth * 19f / 100f).toInt())
    /**
     * For pptHeight 604: width 604 * 4 / 3 = 805 (805.33 truncated) and height 604.
     */
    val landscapeParams = ConstraintLayout.LayoutParams((pptHeight * 4f / 3f).toInt(), pptHeight)

    /**
     * Unlike chatSwitchChecked there is no catch here, so setting this before createView throws.
     */
    var inputEnabled: Boolean = true
        set(value) {
            field = value
            // Without focusability the field cannot take focus or open the keyboard. The banned
            // label is shown only while input is disabled.
            etChatInput.isFocusable = value
            etChatInput.isFocusableInTouchMode = value
            if (inputEnabled) {
                txtBannedFlag.makeGone()
            } else {
                txtBannedFlag.makeVisible()
            }
        }

    private lateinit var context: Context
    lateinit var llTitleContainer: RelativeLayout
    private lateinit var imgBackArrow: ImageView

    /**
     * These lazy drawables read the context stored by createView on first access. Each can be null
     * because ContextCompat.getDrawable is nullable.
     */
    private val bannedIcon: Drawable? by lazy {
        context.let {
            ContextCompat.getDrawable(it, R.drawable.icon_player_chat_tip_banned)?.apply {
                // setCompoundDrawables draws nothing for a drawable with empty bounds, so the
                // bounds are set to the drawable's minimum size.
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
        }
    }

    private val switchLineIcon: Drawable? by lazy {
        context.let {
            ContextCompat.getDrawable(it, R.drawable.icon_player_landscape_chat_switch_line)?.apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
        }
    }

    /**
     * The state list picks the not-banned icon while the box is checked. The negated attribute
     * matches the unchecked state and picks the banned icon.
     */
    private val chatDrawable: StateListDrawable by lazy {
        StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), context.let {
                ContextCompat.getDrawable(it, R.drawable.icon_player_landscape_chat_not_banned)
            })
            addState(intArrayOf(-android.R.attr.state_checked), context.let {
                ContextCompat.getDrawable(it, R.drawable.icon_player_landscape_chat_banned)
            })
        }
    }

    private val broadcastIcon: Drawable? by lazy {
        context.let {
            ContextCompat.getDrawable(it, R.drawable.icon_player_landscape_announce)?.apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
        }
    }

    /**
     * Created on first access. playInBgView builds its view once and the same view is then reused.
     */
    val playInBg: BackgroundPlayPopup by lazy {
        BackgroundPlayPopup()
    }

    val playInBgView: View by lazy {
        playInBg.createView(context)
    }

    /**
     * The callbacks default to no-ops. Each click lambda reads the property at click time, so
     * assigning a new handler after createView still takes effect.
     */
    var onBackClick: () -> Unit = {}
    var onScreenClick: () -> Unit = {}
    var onSendMessage: (msg: String) -> Unit = {}
    var onAnnouncementClick: () -> Unit = {}
    var onSwitchLineClick: () -> Unit = {}
    var onMoreClick: () -> Unit = {}
    var onChatSwitchChanged: (Boolean) -> Unit = {}
    var onAdClick: () -> Unit = {}
    var onPlayerClick: () -> Unit = {}
}
