/*
 * Builds the live player screen in code with Anko and exposes its views and callbacks to whoever
 * owns it. createView must run first: it stores the Context that the lazy drawables and the
 * play-in-background view read, and it assigns every lateinit view field. The result is a vertical
 * column with a fixed-height player area of stacked overlays above a tab strip and a pager that
 * takes the rest of the height. User actions such as back, title-bar icon, send, line switch and
 * chat toggle only call the replaceable function properties, so the owner decides what they do.
 * The owner can also change the views through chatInputEnable, isChecked, clearInputContent and
 * the fade helpers.
 */
package syritra.qukeduo.app.unit.player

import android.content.Context
import android.graphics.Color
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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.sdk25.listeners.onCheckedChange
import org.jetbrains.anko.sdk25.listeners.onClick
import org.jetbrains.anko.sdk25.listeners.onEditorAction
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view

import app.base.ViewFactory
import app.ui.util.addTextView
import app.ui.util.createGradient
import app.ui.util.fadeIn
import app.ui.util.fadeOut
import app.ui.util.getScreenWidth
import app.ui.util.getString
import app.ui.util.gone
import app.ui.util.visible

import syritra.qukeduo.app.R
import syritra.qukeduo.app.view.MyVideoPlayer
import syritra.qukeduo.app.view.NoScrollViewPager
import syritra.qukeduo.app.view.VodMarkView

import unnamed.ColorPalette

class PlayerLayout : ViewFactory() {

    private lateinit var context: Context
    lateinit var rlPlayerContainer: RelativeLayout
    lateinit var llInputChatContainer: LinearLayout
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: NoScrollViewPager
    lateinit var pptContainer: FrameLayout
    lateinit var videoViewContainer: FrameLayout
    lateinit var llLandscapeChatContainer: FrameLayout
    private lateinit var llTitleContainer: RelativeLayout
    lateinit var imgMore: ImageView
    lateinit var imgScreen: ImageView
    private lateinit var cbChatSwitch: CheckBox
    lateinit var txtTitle: TextView
    private lateinit var imgBackArrow: ImageView
    lateinit var etChatInput: EditText
    lateinit var txtBannedFlag: TextView
    lateinit var imgLogoContainer: ImageView
    private lateinit var txtSwitchLine: TextView
    private lateinit var txtBanned: TextView
    lateinit var clLiveContainer: ConstraintLayout
    lateinit var watermark: VodMarkView
    /**
     * Height of the player area in pixels, kept at a 375:210 ratio to the screen width. For
     * example, a width of 1080 gives 1080 * 210 / 375 = 604 after integer division. It is computed
     * when the object is constructed, before createView runs.
     */
    private val playerHeight = getScreenWidth() * 210 / 375
    /**
     * The three ids are generated once per instance so the ConstraintLayout children can point at
     * each other before they exist, and so outside code can find these containers.
     */
    val videoViewId = View.generateViewId()
    val pptViewId = View.generateViewId()
    val landscapeChatId = View.generateViewId()
    /**
     * Nullable and assigned inside createView, so it stays null until the view tree is built.
     */
    var cvGSYVideoPlayer: MyVideoPlayer? = null
    var onChatSwitch: () -> Unit = {}
    var onShareClick: () -> Unit = {}
    var onSendMsgClick: (String) -> Unit = { _ -> }
    var onKeyBackClick: () -> Unit = {}
    var onSwitchLineClick: () -> Unit = {}
    var onAnnounceClick: () -> Unit = {}
    /**
     * Only clears the text. Sending through the keyboard never clears the field itself, so the
     * caller uses this after a message goes out.
     */
    fun clearInputContent() {
        etChatInput.setText("")
    }

    var cbPlayInBgChange: (Boolean) -> Unit = { _ -> }
    /**
     * Stores the chat-switch state even before createView, when cbChatSwitch is not yet assigned.
     * Reaching the uninitialized checkbox throws UninitializedPropertyAccessException, which is
     * caught and printed, so the field still holds the new value.
     */
    var isChecked: Boolean = true
        set(value) {
            field = value
            try {
                cbChatSwitch.isChecked = value
            } catch (e: UninitializedPropertyAccessException) {
                e.printStackTrace()
            }
        }

    /**
     * Bounds are set by hand because setCompoundDrawables, used for txtBannedFlag, draws a
     * drawable at its current bounds and does not apply its intrinsic size. Reading this before
     * createView has stored context throws.
     */
    val bannedIcon by lazy {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_keyword)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        drawable
    }
    val switchLineIcon by lazy {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_switch_line)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        drawable
    }
    /**
     * The checkbox button shows the "on" drawable when state_checked is set and the "off" drawable
     * when it is not. The negative attribute value is how StateListDrawable matches the absence of
     * a state.
     */
    private val chatDrawable: StateListDrawable by lazy {
        StateListDrawable().apply {
            this.addState(
                intArrayOf(android.R.attr.state_checked),
                ContextCompat.getDrawable(context, R.drawable.slt_btn_chat_on)
            )
            this.addState(
                intArrayOf(-android.R.attr.state_checked),
                ContextCompat.getDrawable(context, R.drawable.slt_btn_chat_off)
            )
        }
    }
    val broadcastIcon by lazy {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_broadcast)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        drawable
    }
    /**
     * Created once on first use; playInBgView then builds its view from the stored context, so
     * both need createView to have started first.
     */
    val playInBg by lazy {
        PlayInBgView()
    }

    val playInBgView by lazy {
        playInBg.createView(context)
    }

    /**
     * Unlike isChecked, this setter has no guard: setting it before createView throws, because
     * etChatInput and txtBannedFlag are lateinit. Turning input off stops the field from taking
     * focus and shows the banned hint laid over it. Turning it on hides that hint.
     */
    var chatInputEnable: Boolean = true
        set(value) {
            field = value
            etChatInput.isFocusable = value
            etChatInput.isFocusableInTouchMode = value
            if (value) {
                txtBannedFlag.gone()
            } else {
                txtBannedFlag.visible()
            }
        }

    var onScreenClick: () -> Unit = {

    }

    /**
     * The children of the player RelativeLayout are drawn in the order they are added. The slides
     * and video layout sit at the bottom, then come the video player, title bar, screen icon,
     * input bar and play-in-background view, and the watermark is drawn on top of all of them.
     */
    override fun createView(context: Context): View {
        this.context = context
        return with(context) {
            verticalLayout {
                lparams {
                    width = matchParent
                    height = matchParent
                }
                backgroundColor = ColorPalette.white
                onClick {
                    onScreenClick()
                }
                rlPlayerContainer = relativeLayout {
                    backgroundColor = ColorPalette.black
                    clLiveContainer = constraintLayout {
                        id = View.generateViewId()
                        // A size of 0 lets the constraints decide the size
                        pptContainer = frameLayout {
                            id = pptViewId
                        }.lparams {
                            // The slide panel is 4:3 against the player height, so 604 px of
                            // height gives 604 * 4 / 3 = 805 px of width. Its height of 0 together
                            // with top and bottom constraints makes it fill the full height of the
                            // player.
                            width = playerHeight * 4 / 3
                            height = 0
                            leftToLeft = PARENT_ID
                            topToTop = PARENT_ID
                            bottomToBottom = PARENT_ID
                            rightToLeft = videoViewId
                        }
                        videoViewContainer = frameLayout {
                            id = videoViewId
                        }.lparams {
                            // A width of 0 lets the video fill whatever horizontal space the slide
                            // panel leaves. Only its top is constrained, so it hangs from the top
                            // of that column.
                            width = 0
                            rightToRight = PARENT_ID
                            leftToRight = pptContainer.id
                            topToTop = PARENT_ID
                        }
                        llLandscapeChatContainer = frameLayout {
                            id = landscapeChatId
                        }.lparams {
                            // Fills the part of the right-hand column below the video down to the
                            // bottom edge.
                            width = 0
                            height = dip(0)
                            topToBottom = videoViewId
                            leftToRight = pptContainer.id
                            rightToRight = PARENT_ID
                            bottomToBottom = PARENT_ID
                        }
                        imgLogoContainer = imageView {
                            // The logo takes the same space below the video as the landscape chat,
                            // but it starts hidden, so the chat container shows there by default.
                            gone()
                            id = View.generateViewId()
                            imageResource = R.drawable.icon_bottom_logo
                        }.lparams {
                            height = dip(0)
                            topToBottom = videoViewId
                            leftToRight = pptContainer.id
                            bottomToBottom = PARENT_ID
                            rightToRight = PARENT_ID
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                    frameLayout {
                        // The player fills the whole player area and sits above the slide and
                        // video containers in drawing order.
                        cvGSYVideoPlayer = customView<MyVideoPlayer> {
                            lparams {
                                width = matchParent
                                height = matchParent
                            }
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                    // A width is given but no height, so the title bar sizes itself to its content
                    // and sits at the top of the player area.
                    llTitleContainer = relativeLayout {
                        lparams {
                            width = matchParent
                        }
                        imgBackArrow = imageView {
                            id = View.generateViewId()
                            imageResource = dev.zalvilin.app.tool.qkd.file.preview.R.drawable.icon_arrow_left
                            setColorFilter(ColorPalette.white)
                            leftPadding = dip(19)
                            rightPadding = dip(16)
                            verticalPadding = dip(9)
                            onClick {
                                onKeyBackClick()
                            }
                        }
                        // Placed to the right of the back arrow, which is why the arrow needs a
                        // generated id.
                        txtTitle = addTextView {
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = Color.WHITE
                            textSize = 12f
                            padding = dip(8)

                        }.lparams {
                            rightOf(imgBackArrow)
                            centerVertically()
                        }
                        // No image is set here, so until the owner sets one the view only has
                        // padding. Its click calls onAnnounceClick.
                        imgMore = imageView {
                            rightPadding = dip(19)
                            onClick {
                                onAnnounceClick()
                            }
                        }.lparams {
                            alignParentRight()
                            centerVertically()
                        }
                    }
                    imgScreen = imageView {
                        imageResource = R.drawable.screen
                        rightPadding = dip(20)
                        bottomPadding = dip(13)
                    }.lparams {
                        alignParentBottom()
                        alignParentRight()
                    }
                    // The bottom input bar starts gone. It is centred at the bottom of the player
                    // area and holds the text field, a fixed-text send button, the line switch and
                    // the chat toggle.
                    llInputChatContainer = linearLayout {
                        gone()
                        gravity = Gravity.CENTER_VERTICAL
                        relativeLayout {
                            etChatInput = editText {
                                textSize = 14f
                                hintTextColor = ColorPalette.parseColor("#969696")
                                textColor = ColorPalette.parseColor("#333339")
                                hint = getString(2131689830)
                                leftPadding = dip(10)
                                verticalPadding = dip(6)
                                // The length filter stops input at 40 characters, and single-line
                                // mode with IME_ACTION_SEND puts a send key on the keyboard.
                                filters = arrayOf(InputFilter.LengthFilter(40))
                                imeOptions = EditorInfo.IME_ACTION_SEND
                                singleLine = true
                                backgroundDrawable = createGradient(
                                    listOf(
                                        ColorPalette.parseColor("#ffffff"),
                                        ColorPalette.parseColor("#ffffff")
                                    ), dip(3)
                                )
                                // Returning true consumes the action only when it is the send
                                // action and the field has text. An empty field or any other
                                // action returns false, so nothing is sent and the keyboard keeps
                                // its default handling.
                                onEditorAction { view, keycode, event ->
                                    if (keycode == EditorInfo.IME_ACTION_SEND && text.isNotEmpty()) {
                                        val descImage = text.toString()
                                        onSendMsgClick(descImage)
                                        true
                                    } else {
                                        false
                                    }
                                }
                            }.lparams {
                                width = matchParent
                            }
                            // Centred over the text field within the same RelativeLayout. It is
                            // hidden or shown only through the chatInputEnable setter.
                            txtBannedFlag = addTextView {
                                textColor = Color.parseColor("#969696")
                                textSize = 14f
                                hint = context.getString(R.string.keyword)
                                compoundDrawablePadding = dip(4)
                                setCompoundDrawables(bannedIcon, null, null, null)
                                setPadding(dip(10), 0, dip(10), 0)
                            }.lparams {
                                centerInParent()
                            }
                        }.lparams {
                            // A width of 0 with weight 1 gives the input area all the width left
                            // over after the buttons to its right.
                            width = dip(0)
                            weight = 1f
                        }
                        // This button sends the fixed string "666" through the same onSendMsgClick
                        // callback that typed messages use.
                        addTextView(getString(R.string.chat)) {
                            setTextColor(Color.WHITE)
                            // A left-to-right two-colour gradient with rounded corners. The run
                            // block returns the drawable itself after setting its radius.
                            background = GradientDrawable(
                                GradientDrawable.Orientation.LEFT_RIGHT,
                                intArrayOf(Color.parseColor("#256bd2"), Color.parseColor("#5471ff"))
                            ).run {
                                cornerRadius = dip(13).toFloat()
                                this
                            }
                            setPadding(dip(16), dip(3), dip(16), dip(3))
                            onClick {
                                onSendMsgClick("666")
                            }
                        }.lparams {
                            leftMargin = dip(20)
                        }
                        txtSwitchLine = addTextView(getString(R.string.switch_line)) {
                            gravity = Gravity.CENTER_VERTICAL
                            padding = dip(10)
                            onClick {
                                onSwitchLineClick()
                            }
                        }.lparams {
                            leftMargin = dip(15)
                        }
                        // The whole bordered box forwards its clicks to the checkbox through
                        // performClick, so tapping the label or the padding toggles the chat state
                        // just like tapping the box.
                        relativeLayout {
                            backgroundDrawable = GradientDrawable().apply {
                                cornerRadius = dip(3).toFloat()
                                setStroke(dip(1), ColorPalette.white)
                            }
                            horizontalPadding = dip(7)
                            verticalPadding = dip(5.3f)
                            onClick {
                                cbChatSwitch.performClick()
                            }
                            cbChatSwitch = checkBox {
                                id = View.generateViewId()
                                isChecked = true
                                this.buttonDrawable = chatDrawable
                                // Inside the checkBox block, isChecked resolves to the checkbox's
                                // own state. That state is copied into the layout's isChecked
                                // before onChatSwitch runs, so the callback reads the new value.
                                // Writing the same value back to the checkbox triggers no second
                                // change event.
                                onCheckedChange { _, _ ->
                                    this@PlayerLayout.isChecked = isChecked
                                    onChatSwitch()
                                }
                            }.lparams {
                                centerVertically()
                            }
                            // Kept to the right of the checkbox and vertically centred with it,
                            // which is why the checkbox is given a generated id.
                            txtBanned = addTextView(getString(R.string.banned_notice_chat)) {
                                this.setPadding(0, 0, 0, 0)
                                gravity = Gravity.CENTER_VERTICAL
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


                    // The play-in-background view is added to the player area but hidden straight
                    // away, and the owner shows it when needed.
                    this.addView(playInBgView)
                    playInBgView.gone()

                    // Added last, so the watermark is drawn over every other child of the player
                    // area.
                    watermark = customView<VodMarkView> {
                        lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }
                }.lparams {
                    width = matchParent
                    // The height is fixed to the computed playerHeight rather than the video's own
                    // size, so the tabs below always start at the same place.
                    height = playerHeight
                }

                verticalLayout {
                    tabLayout = tabLayout {
                        tabMode = TabLayout.MODE_FIXED
                        // The eight radii are x/y pairs for the top-left, top-right, bottom-right
                        // and bottom-left corners. Only the first four are non-zero, so the
                        // indicator is rounded on its top corners alone.
                        this.setSelectedTabIndicator(GradientDrawable().apply {
                            cornerRadii = floatArrayOf(
                                dip(2).toFloat(),
                                dip(2).toFloat(),
                                dip(2).toFloat(),
                                dip(2).toFloat(),
                                0f,
                                0f,
                                0f,
                                0f
                            )
                        })
                        setSelectedTabIndicatorColor(ColorPalette.parseColor("#6981ff"))
                        setTabTextColors(
                            ColorPalette.parseColor("#5b5b5b"),
                            ColorPalette.parseColor("#6981ff")
                        )
                        setSelectedTabIndicatorHeight(dip(3))
                        // With full width turned off, the indicator is only as wide as the tab's
                        // content, not the whole tab.
                        isTabIndicatorFullWidth = false
                    }.lparams {
                        width = matchParent
                        // The tab strip height also scales with the screen width: 1080 px gives
                        // 1080 * 49 / 375 = 141 px.
                        height = getScreenWidth() * 49 / 375
                    }
                    view {
                        backgroundColor = ColorPalette.divider
                    }.lparams {
                        width = matchParent
                        height = dip(1f)
                    }
                    viewPager = customView<NoScrollViewPager> {
                        id = View.generateViewId()
                        // Keeps two pages alive on each side of the current one, so switching tabs
                        // does not rebuild them.
                        offscreenPageLimit = 2
                    }.lparams {
                        width = matchParent
                        // A height of 0 with weight 1 makes the pager take all the vertical space
                        // left below the tabs and the divider.
                        height = dip(0)
                        weight = 1f
                    }
                }
            }
        }
    }

    /**
     * Only the title bar and the input bar are faded. The screen icon, watermark and other
     * overlays stay as they are.
     */
    fun hideDecorations() {
        llInputChatContainer.fadeOut()
        llTitleContainer.fadeOut()
    }

    fun showDecorations() {
        llInputChatContainer.fadeIn()
        llTitleContainer.fadeIn()
    }
}
