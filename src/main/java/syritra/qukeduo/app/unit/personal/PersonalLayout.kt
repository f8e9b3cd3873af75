/*
 * Builds a personal-profile page as an Anko view tree: a full-screen frame holding a
 * SmartRefreshLayout around a nested scroll view, with a column of cards under a header.
 * Properties then push profile data into that tree in place. createView must run first, because it
 * stores the context, computes the card margin and assigns every lateinit view that the setters
 * write to. Callers set isLogin, nickname, userId, avatar, couponCount and newVersionTipVisible
 * and supply the lambda callbacks. Each click either invokes one of those lambdas, starts an
 * activity directly or shows a toast, and several rows route to onLoginClick while isLogin is
 * false.
 */
package syritra.qukeduo.app.unit.personal

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import lib.ui.android.app.display.DensityUtils

import app.base.ViewFactory

import app.ui.common.util.addTextView
import app.ui.common.util.getAppString
import app.ui.common.util.getGradient
import app.ui.common.util.hide
import app.ui.common.util.loadImageUrlCircleCrop
import app.ui.common.util.showIfHide

import syritra.qukeduo.app.R

import unnamed.color.parseColor

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Keeps references to the built views as fields so the property setters can change text, image or
 * visibility later without rebuilding anything.
 */
class PersonalLayout : ViewFactory() {
    /**
     * Captured in createView and read by the lazy logoutIcon, so reading logoutIcon before
     * createView throws because this is still uninitialized.
     */
    private lateinit var context: Context
    /**
     * Horizontal margin in pixels for each card; it stays -1 until createView replaces it with the
     * pixel size of 5dp, and the cards read it only while createView builds them.
     */
    var horiMarginOfCard = -1
    /**
     * Resolved once, on first access. setBounds gives the drawable its minimum width and height as
     * bounds, because a Drawable's bounds are empty until set.
     */
    private val logoutIcon: Drawable? by lazy {
        val icon = ContextCompat.getDrawable(this@PersonalLayout.context, R.mipmap.icon_log_out)
        icon?.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
        icon
    }

    /**
     * Root of the my-words column. It is public so it can be reached from outside, while its own
     * click listener handles only the not-logged-in case.
     */
    lateinit var myWordMenu: View
    /**
     * Callbacks default to empty lambdas, so an unassigned one makes its click do nothing. Each
     * click handler reads the property when the click happens, so assigning a callback after
     * createView still takes effect.
     */
    var onCouponClick: () -> Unit = {}
    var onLoginClick: () -> Unit = {}
    var toEditInfoClick: () -> Unit = {}
    var onMyOrderClick: () -> Unit = {}
    var onVersionManagerClick: () -> Unit = {}
    var onMyDowloadClick: () -> Unit = {}

    /**
     * Assigned only inside createView. The setters below write to these and rely on their try
     * blocks when called before that.
     */
    private lateinit var txtNickname: TextView
    private lateinit var txtUserId: TextView
    private lateinit var imgAvatar: ImageView
    private lateinit var cvVersionManagerTip: TextView
    private lateinit var viewVersionRedDot: View
    lateinit var viewCouponDesc: TextView
    var nickname: String = ""
        set(value) {
            // The backing field is assigned before the view, so a value set before createView is
            // stored but never shown. createView does not read these fields back, and the catch
            // prints the uninitialized-property error instead of crashing.
            try {
                field = value
                txtNickname.text = value
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    var userId: String = ""
        set(value) {
            // Same ordering as nickname: the field is stored first, then written to the ID view if
            // it already exists.
            try {
                field = value
                txtUserId.text = value
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    var isLogin: Boolean = false
        set(value) {
            // Setting true only reveals the ID line and leaves the nickname and coupon texts as
            // they are, so callers set nickname and couponCount after it. Setting false rewrites
            // the nickname to the not-logged-in string that the header click handlers compare
            // against, hides the ID line and resets the coupon label to the bare word without a
            // count.
            try {
                field = value
                if (value) {
                    txtUserId.showIfHide()
                } else {
                    txtNickname.text = getAppString(R.string.no_login)
                    txtUserId.hide()
                    viewCouponDesc.text = "优惠券"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    var avatar: String = ""
        set(value) {
            // An empty string falls back to the bundled default image. Any other value goes to
            // loadImageUrlCircleCrop as the image source.
            try {
                field = value
                if (value.isEmpty()) {
                    // 显示默认头像
                    imgAvatar.imageResource = R.mipmap.icon_avatar_default
                } else {
                    imgAvatar.loadImageUrlCircleCrop(value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    /**
     * true - 有新版本
     * false - 没有新版本
     */
    var newVersionTipVisible: Boolean = false
        set(value) {
            // True writes the new-version string into the version row's tip and shows its red dot.
            // False clears the tip and uses GONE for the dot, so it takes no space in the row.
            try {
                field = value
                if (value) {
                    cvVersionManagerTip.text = getAppString(R.string.has_new_version)
                    viewVersionRedDot.visibility = View.VISIBLE
                } else {
                    cvVersionManagerTip.text = ""
                    viewVersionRedDot.visibility = View.GONE
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

    var couponCount: Int = 0
        set(value) {
            // Reads isLogin at the moment of assignment, so isLogin must already be true or the
            // count is left out of the label. Setting isLogin to false later also discards the
            // count.
            try {
                field = value
                if (isLogin) {
                    // For a count of 3 the label becomes the coupon word followed by (3). Only the
                    // bracketed part is orange and 14dp, because both spans run from index 0 to
                    // the length of that part alone.
                    val firstPart = SpannableStringBuilder("优惠券")

                    val secondPart = SpannableString("($value)")
                    secondPart.setSpan(ForegroundColorSpan(parseColor("#FF6B00")), 0, secondPart.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The true flag makes 14 a dip value rather than pixels, so the count keeps
                    // the same physical size across screen densities.
                    secondPart.setSpan(AbsoluteSizeSpan(14, true), 0, secondPart.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // Appending a SpannableString to a SpannableStringBuilder carries its spans
                    // across, so the styling reaches the final text.
                    viewCouponDesc.text = firstPart.append(secondPart)
                } else {
                    viewCouponDesc.text = "优惠券"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    /**
     * Builds the whole page and must run before any setter has a visible effect. Every lateinit
     * view used by the setters is assigned during this single pass, and the returned frame fills
     * its parent.
     */
    override fun createView(context: Context): View {
        this.context = context
        // Computed here because converting dp to pixels needs display metrics. Each card below
        // reuses this value for its left and right margins.
        horiMarginOfCard = DensityUtils.dp2px(5f)
        return context.frameLayout {
            backgroundColor = parseColor("#F9F9F9")
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

            customView<SmartRefreshLayout> {
                h(true)

                nestedScrollView {
                    verticalLayout {
                        // 我的页面 header part
                        frameLayout {
                            // Header card, 200dp tall, whose children are placed by top margins:
                            // nickname at 79dp, user ID at 111dp, avatar frame from 65dp to 147dp
                            // and edit icon at 96dp on the right.
                            backgroundResource = R.mipmap.bg_header_my
                            // 登陆/注册和姓名
                            txtNickname = textView {
                                // Chooses the action from the displayed text. If it equals the
                                // not-logged-in string written by isLogin=false, the handler asks
                                // for login; otherwise it opens info editing. Changing either that
                                // resource string or how the nickname is set therefore changes
                                // which callback runs.
                                setOnClickListener {
                                    when (this.text) {
                                        getAppString(R.string.no_login) -> {
                                            onLoginClick()
                                        }

                                        else -> {
                                            toEditInfoClick()
                                        }
                                    }
                                }
                                textColor = parseColor("#383950")
                                textSize = 25f
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams(width = wrapContent, height = wrapContent) {
                                topMargin = context.dip(79)
                                leftMargin = context.dip(26)
                                // The 120dp right margin keeps long nicknames clear of the avatar
                                // frame, which reaches 31dp + 81dp = 112dp in from the right edge.
                                // Text longer than that stays on one line and ends in an ellipsis.
                                rightMargin = context.dip(120)
                            }
                            // 用户 ID
                            txtUserId = textView {
                                textColor = parseColor("#7F89A1")
                                textSize = 12f
                            }.lparams(width = wrapContent, height = wrapContent) {
                                // Sits 32dp below the nickname's 79dp top and 2dp further right,
                                // under the first line of the name.
                                topMargin = context.dip(111)
                                leftMargin = context.dip(28)
                            }
                            frameLayout {
                                onClick {
                                    // Same text-based choice as the nickname click, so tapping the
                                    // avatar area and tapping the name lead to the same callback.
                                    when (txtNickname.text) {
                                        getAppString(R.string.no_login) -> {
                                            onLoginClick()
                                        }

                                        else -> {
                                            toEditInfoClick()
                                        }
                                    }
                                }

                                // 头像
                                backgroundResource = R.mipmap.avatar_bg
                                // The 65dp image is centred horizontally and 4dp from the top
                                // inside the 81 by 82dp frame that carries avatar_bg. It keeps the
                                // default image until the avatar setter replaces it.
                                imgAvatar = imageView {
                                    imageResource = R.mipmap.icon_avatar_default
                                }.lparams(width = context.dip(65), height = context.dip(65)) {
                                    gravity = Gravity.CENTER_HORIZONTAL
                                    topMargin = context.dip(4)
                                }
                            }.lparams(width = context.dip(81), height = context.dip(82)) {
                                gravity = Gravity.RIGHT
                                topMargin = context.dip(65)
                                rightMargin = context.dip(31)
                            }
                            imageView {
                                onClick {
                                    // Unlike the nickname and avatar, this edit icon decides by
                                    // isLogin rather than by the displayed text, so the two checks
                                    // can disagree if the nickname is set to the not-logged-in
                                    // string while isLogin is true.
                                    if (isLogin) {
                                        toEditInfoClick()
                                    } else {
                                        onLoginClick()
                                    }
                                }
                                imageResource = R.mipmap.my_edit_info
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.RIGHT
                                topMargin = context.dip(96)
                                rightMargin = context.dip(24)
                            }
                        }.lparams(width = matchParent, height = context.dip(200))
                        // 我的页面 header part end

                        // middle tab part
                        linearLayout {
                            // Four equal columns: each has width 0 and weight 1, so together they
                            // split the row's width evenly.
                            backgroundResource = R.mipmap.bg_mine

                            // 我的单词
                            myWordMenu = verticalLayout {
                                onClick {
                                    // Only the logged-out case is handled here. When isLogin is
                                    // true, this listener does nothing.
                                    if (!isLogin) {
                                        onLoginClick()
                                    }
                                }
                                gravity = Gravity.CENTER
                                imageView(R.mipmap.my_words)
                                textView {
                                    gravity = Gravity.CENTER
                                    textColor = parseColor("#383950")
                                    textSize = 15f
                                    text = "我的单词"
                                }
                            }.lparams(width = 0, height = matchParent) { weight = 1.0f } // 我的单词 -->

                            // 我的收藏
                            verticalLayout {
                                onClick {
                                    if (isLogin) {
                                        // Starts BookCollectActivity directly instead of going
                                        // through a callback, so it needs only the context
                                        // captured by the builder.
                                        context.startActivity<BookCollectActivity>()
                                    } else {
                                        onLoginClick()
                                    }
                                }
                                gravity = Gravity.CENTER
                                imageView(R.mipmap.my_collection)
                                textView(getAppString(R.string.my_collect)) {
                                    gravity = Gravity.CENTER
                                    textColor = parseColor("#383950")
                                    textSize = 15f
                                }
                            }.lparams(width = 0, height = matchParent) { weight = 1.0f } // 我的收藏 -->

                            // 我的下载
                            verticalLayout {
                                onClick {
                                    if (isLogin) {
                                        // Logged-in taps go to onMyDowloadClick, and logged-out
                                        // taps go to onLoginClick.
                                        onMyDowloadClick()
                                    } else {
                                        onLoginClick()
                                    }
                                }
                                gravity = Gravity.CENTER
                                imageView(R.mipmap.my_download)
                                textView {
                                    gravity = Gravity.CENTER
                                    textColor = parseColor("#383950")
                                    textSize = 15f
                                    text = "我的下载"
                                }
                            }.lparams(width = 0, height = matchParent) { weight = 1.0f } // 我的下载 -->

                            // 优惠券
                            verticalLayout {
                                onClick {
                                    // The coupon column calls its callback whether or not the user
                                    // is logged in. The gating, if any, is left to whatever
                                    // handles onCouponClick.
                                    onCouponClick()
                                }
                                gravity = Gravity.CENTER
                                imageView(R.mipmap.my_coupons)
                                // This is the label that couponCount and isLogin=false rewrite. It
                                // starts as the plain coupon word.
                                viewCouponDesc = textView {
                                    gravity = Gravity.CENTER
                                    textColor = parseColor("#383950")
                                    textSize = 15f
                                    text = "优惠券"
                                }
                            }.lparams(width = 0, height = matchParent) { weight = 1.0f } // 优惠券 -->

                        }.lparams(width = matchParent, height = context.dip(89)) {
                            // The negative 30dp top margin pulls this card up over the bottom of
                            // the 200dp header, so the two overlap by 30dp.
                            topMargin = -context.dip(30)
                            // Left and right margins come from horiMarginOfCard, set at the start
                            // of createView, so every card shares the same side inset.
                            horizontalMargin = horiMarginOfCard
                        }
                        // <-- 推荐有礼、院校咨询
                        verticalLayout {
                            backgroundResource = R.mipmap.bg_mine

                            // 推荐有礼
                            frameLayout {
                                // Both rows in this card only show a toast. No callback, activity
                                // or login check is attached to them.
                                onClick { context.toast("敬请期待😉") }

                                // Row layout repeated by every list row below: icon 16dp from the
                                // left, label at 52dp so it clears the icon, arrow 19dp from the
                                // right, all vertically centred in a 60dp row.
                                imageView(R.mipmap.icon_promotion) {}.lparams {
                                    leftMargin = context.dip(16)
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                                textView {
                                    textColor = parseColor("#383950")
                                    textSize = 14f
                                    text = "推荐有礼"
                                }.lparams {
                                    leftMargin = context.dip(52)
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                                imageView(R.mipmap.mine_rlist_more)
                                    .lparams {
                                        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                        rightMargin = context.dip(19)
                                    }

                                textView {
                                    textSize = 14f
                                    textColor = parseColor("#D8D8D8")
                                    text = "查看奖励"
                                }.lparams {
                                    // The hint sits 39dp from the right, 20dp past the arrow's
                                    // 19dp margin, so it lands just to the arrow's left.
                                    rightMargin = context.dip(39)
                                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                }
                            }.lparams(width = matchParent, height = context.dip(60))

                            // 院校咨询
                            frameLayout {
                                onClick { context.toast("敬请期待😉") }
                                imageView(R.mipmap.icon_consult) {}.lparams {
                                    leftMargin = context.dip(16)
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                                textView {
                                    textColor = parseColor("#383950")
                                    textSize = 14f
                                    text = "院校咨询"
                                }.lparams {
                                    leftMargin = context.dip(52)
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                                imageView(R.mipmap.mine_rlist_more)
                                    .lparams {
                                        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                        rightMargin = context.dip(19)
                                    }
                            }.lparams(width = matchParent, height = context.dip(60))
                        }.lparams(width = matchParent, height = wrapContent) {
                            // A 5dp gap separates this card from the tab row above it. The same
                            // gap recurs before each later card.
                            topMargin = context.dip(5)
                            horizontalMargin = horiMarginOfCard
                        }
                        // 推荐有礼、院校咨询 -->

                        // <-- 单词本、查词、版本管理、订单
                        verticalLayout {
                            // Card of four 60dp rows, so its wrap-content height comes to 240dp.
                            backgroundResource = R.mipmap.bg_mine

                            frameLayout {
                                onClick {
                                    // When logged out, this row calls onLoginClick. When logged
                                    // in, it starts the activity itself, with no callback in
                                    // between.
                                    if (!isLogin) {
                                        onLoginClick.invoke()
                                    } else {
                                        context.startActivity<WordbookCatActivity>()
                                    }
                                }

                                imageView(R.mipmap.ic_bookcat) {}.lparams {
                                    leftMargin = context.dip(16)
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                                textView {
                                    textColor = parseColor("#383950")
                                    textSize = 14f
                                    text = getAppString(R.string.wordbook_category)
                                }.lparams {
                                    leftMargin = context.dip(52)
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                                imageView(R.mipmap.mine_rlist_more)
                                    .lparams {
                                        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                        rightMargin = context.dip(19)
                                    }
                            }.lparams(width = matchParent, height = context.dip(60))

                            frameLayout {
                                onClick {
                                    // Same gating as the row above, opening WordSearchActivity
                                    // instead.
                                    if (!isLogin) {
                                        onLoginClick.invoke()
                                    } else {
                                        context.startActivity<WordSearchActivity>()
                                    }
                                }

                                imageView(R.mipmap.ic_search_dictionary) {}.lparams {
                                    leftMargin = context.dip(16)
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                                textView {
                                    textColor = parseColor("#383950")
                                    textSize = 14f
                                    text = getAppString(R.string.search_dictionary)
                                }.lparams {
                                    leftMargin = context.dip(52)
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                                imageView(R.mipmap.mine_rlist_more)
                                    .lparams {
                                        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                        rightMargin = context.dip(19)
                                    }
                            }.lparams(width = matchParent, height = context.dip(60))

                            frameLayout {
                                onClick {
                                    // This row calls its callback without checking isLogin. Its
                                    // tip text and red dot are driven by newVersionTipVisible.
                                    onVersionManagerClick()
                                }

                                imageView(R.mipmap.ic_mine_joinus) {}.lparams {
                                    leftMargin = context.dip(16)
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                                textView {
                                    textColor = parseColor("#383950")
                                    textSize = 14f
                                    text = getAppString(R.string.join_us)
                                }.lparams {
                                    leftMargin = context.dip(52)
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                                imageView(R.mipmap.mine_rlist_more)
                                    .lparams {
                                        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                        rightMargin = context.dip(19)
                                    }

                                // The tip text is 54dp from the right, left of the arrow at 19dp.
                                // It starts empty until newVersionTipVisible fills or clears it.
                                cvVersionManagerTip = addTextView {
                                }.lparams {
                                    rightMargin = context.dip(54)
                                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                }

                                // 新版本红点
                                viewVersionRedDot = view {
                                    // Starts as GONE, so no dot shows until newVersionTipVisible
                                    // is set true. The background comes from getGradient with a
                                    // list holding the same colour twice.
                                    visibility = View.GONE
                                    background = getGradient(
                                        listOf(
                                            parseColor("#f55061"),
                                            parseColor("#f55061")
                                        ),
                                        context.dip(4)
                                    )
                                }.lparams {
                                    width = context.dip(7)
                                    height = context.dip(7)
                                    // The 7dp dot sits 46dp from the right and 20dp down. That
                                    // places it between the tip text's 54dp and the arrow's 19dp
                                    // margins, in the upper part of the 60dp row.
                                    rightMargin = context.dip(46)
                                    topMargin = context.dip(20)
                                    gravity = Gravity.RIGHT
                                }
                            }.lparams(width = matchParent, height = context.dip(60))

                            frameLayout {
                                onClick {
                                    // The orders row also skips the login check and leaves it to
                                    // onMyOrderClick.
                                    onMyOrderClick()
                                }

                                imageView(R.mipmap.mine_ic_order) {}.lparams {
                                    leftMargin = context.dip(16)
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                                textView {
                                    textColor = parseColor("#383950")
                                    textSize = 14f
                                    text = getAppString(R.string.my_order)
                                }.lparams {
                                    leftMargin = context.dip(52)
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                                imageView(R.mipmap.mine_rlist_more)
                                    .lparams {
                                        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                        rightMargin = context.dip(19)
                                    }
                            }.lparams(width = matchParent, height = context.dip(60))
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = context.dip(5)
                            horizontalMargin = horiMarginOfCard
                        }
                        // 单词本、查词、版本管理、订单 -->

                        // <-- 意见反馈
                        frameLayout {
                            onClick {
                                // Feedback is gated like the word-book rows: logged-out taps ask
                                // for login, and logged-in taps open FeedBackActivity directly.
                                if (!isLogin) {
                                    onLoginClick.invoke()
                                } else {
                                    context.startActivity<FeedBackActivity>()
                                }
                            }
                            backgroundResource = R.mipmap.bg_mine

                            imageView(R.mipmap.mine_ic_feedback) {}.lparams {
                                leftMargin = context.dip(16)
                                gravity = Gravity.CENTER_VERTICAL
                            }

                            textView {
                                textColor = parseColor("#383950")
                                textSize = 14f
                                text = getAppString(R.string.feedback)
                            }.lparams {
                                leftMargin = context.dip(52)
                                gravity = Gravity.CENTER_VERTICAL
                            }

                            imageView(R.mipmap.mine_rlist_more)
                                .lparams {
                                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                    rightMargin = context.dip(19)
                                }
                        }.lparams(width = matchParent, height = context.dip(60)) {
                            // A single-row card that gets the same 5dp gap and side margins as the
                            // other cards. It is the last child of the scrolling column.
                            topMargin = context.dip(5)
                            horizontalMargin = horiMarginOfCard
                        }
                        // 意见反馈 -->

                    }.lparams(width = matchParent, height = matchParent)
                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = matchParent, height = matchParent)

        }
    }
}
