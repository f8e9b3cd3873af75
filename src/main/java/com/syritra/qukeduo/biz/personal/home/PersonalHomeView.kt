/*
 * Builds the personal home screen with Anko's DSL and keeps handles to the views whose content
 * changes later. createView must run first: it stores the context, computes the card margin and
 * assigns the lateinit views that bindSubscribeConfig, updateCouponCount and the property setters
 * then update. Clicks reach their behavior in two ways. Inline listeners call the public on*
 * callbacks. The nested click classes either call the private action slots through their getters,
 * or navigate directly with ARouter or an Activity start. Most clicks also report an element id
 * from the companion to BuriedPoint, always under the same page id.
 */
package com.syritra.qukeduo.biz.personal.home

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.basebusiness.router.FlutterRouter
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.biz.personal.about.AboutActivity
import com.syritra.qukeduo.biz.personal.account.AccountManageActivity
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.network.base.enums.PageName
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.bean.WechatSubscribeConfigEntity
import com.syritra.qukeduo.biz.personal.home.rectifying.RectifyItemView
import com.syritra.qukeduo.biz.personal.image.imageUrlCircleCrop
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.dp
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.setSingleClick
import com.syritra.qukeduo.dialog.wxsubscribe.WechatSubscribeLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.util.DensityUtil
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

class PersonalHomeView : ViewCreator() {
    companion object {
        /**
         * Page id passed as the first argument of every BuriedPoint.trackClickElement call in this
         * class; the constants below are the element ids that go with it.
         */
        private const val TRACK_PERSONAL_PAGE = "personal_page"
        private const val TRACK_CLICK_MY_ORDER = "personal_page_my_order"
        private const val TRACK_CLICK_EDIT_INFO = "personal_page_edit_info"
        private const val TRACK_CLICK_LOGIN = "personal_page_login"
        private const val TRACK_CLICK_ACCOUNT_MANAGE = "personal_page_account_manage"
        private const val TRACK_CLICK_MY_DOWNLOAD = "personal_page_my_download"
        private const val TRACK_CLICK_MY_COUPON = "personal_page_my_coupon"
        private const val TRACK_CLICK_COMMON_PROBLEM = "personal_page_common_problem"
        private const val TRACK_CLICK_FEED_BACK = "personal_page_feedback"
        private const val TRACK_CLICK_ABOUT = "personal_page_about"
        private const val TRACK_CLICK_VERSION_MANAGE = "personal_page_version_manage"
    }

    /**
     * Shared default for the action slots, so invoking a slot that was never assigned does nothing
     * instead of failing.
     */
    private val noOpAction = {}
    /**
     * Sets a fixed text color and a 14sp size on whichever TextView it is given.
     */
    private val textStyler: (TextView) -> Unit = {
        it.textColor = ColorPalette.parseColor("#D8D8D8")
        it.textSize = 14f
    }
    /**
     * Read only by isLogin; it is separate from the isLoggedIn property, which the views and
     * AccountManageClick consult.
     */
    private var loginChecker: () -> Boolean = { false }
    /**
     * Private, so only code inside this class can replace it; from outside, loginAction hands back
     * the current slot, noOpAction by default.
     */
    private var login: () -> Unit = noOpAction

    private var editInfo: () -> Unit = noOpAction

    private var myOrder: () -> Unit = noOpAction

    /**
     * Public, unlike the other slots, so the host can assign it; MyDownloadClick reads it through
     * myDownloadAction at click time, so an assignment made after createView still takes effect.
     */
    var myDownload: () -> Unit = noOpAction

    private var myCoupon: () -> Unit = noOpAction

    private var versionManage: () -> Unit = noOpAction

    /**
     * Returns whatever loginChecker reports now; no line here ties this result to isLoggedIn.
     */
    fun isLogin(): Boolean {
        return loginChecker.invoke()
    }

    /** Listener of clicking the login entry */
    fun loginAction(): () -> Unit {
        // Returns the slot itself rather than calling it; callers invoke the returned function, as
        // the click classes below do.
        return login
    }

    /** Listener of clicking the edit info entry */
    fun editInfoAction(): () -> Unit {
        return editInfo
    }

    /** Listener of clicking my order button */
    fun myOrderAction(): () -> Unit {
        return myOrder
    }

    /** Listener of clicking my download button */
    fun myDownloadAction(): () -> Unit {
        return myDownload
    }

    /** Listener of clicking my coupon button */
    fun myCouponAction(): () -> Unit {
        return myCoupon
    }

    /** Listener of clicking version manage button */
    fun versionManageAction(): () -> Unit {
        return versionManage
    }

    /**
     * Click handler for the account-manage row; createView builds a new instance on each tap and
     * calls it straight away with the tapped view.
     */
    class AccountManageClick(
        private val frameLayout: _FrameLayout,
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {

        override fun invoke(p1: View) {
            // Decided by the isLoggedIn property, so the host must keep it current. When logged in
            // but context is not an Activity, the safe cast yields null: no screen opens and no
            // toast shows.
            if (outer.isLoggedIn) {
                (context as? Activity)?.startActivity<AccountManageActivity>()
            } else {
                // The toast text is a string resource looked up through the frame layout's str
                // helper.
                withContext.toast(frameLayout.str(R.string.syritra_qukeduo_toast_login_to_look_account_manage))
            }
            // Tracking runs after either branch, so the tap is counted whether or not the user was
            // logged in.
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_ACCOUNT_MANAGE)
        }
    }

    class FeedbackClick(
        private val frameLayout: _FrameLayout,
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {

        override fun invoke(p1: View) {
            // Opens the shared web view route and passes the page type, URL and title as extras
            // under the key_web_* keys. The URL is UrlConfig.apiHost with "/app/feedback"
            // appended, and the title comes from the same string resource the row displays.
            ARouter.getInstance().build("/app/pager/webview")
                .withSerializable("key_web_type", PageName.Feedback)
                .withString("key_web_url", UrlConfig.apiHost + "/app/feedback")
                .withString("key_web_title", frameLayout.str(R.string.syritra_qukeduo_personal_txt_feedback))
                .navigation(context)
            // Recorded after navigation is requested, in the same order as the other web view
            // handlers that track.
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_FEED_BACK)
        }
    }

    class AboutClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {

        /**
         * Starts AboutActivity only when context is an Activity; otherwise the start is skipped
         * but the tap is still tracked.
         */
        override fun invoke(p1: View) {
            (context as? Activity)?.startActivity<AboutActivity>()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_ABOUT)
        }
    }

    class VersionManageClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {

        override fun invoke(p1: View) {
            // Reads the slot through its getter at click time, so whatever versionManage holds at
            // that moment runs (noOpAction unless code in this class replaced it).
            outer.versionManageAction().invoke()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_VERSION_MANAGE)
        }
    }

    class LoginClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {

        override fun invoke(p1: View) {
            // Same getter-at-click-time pattern as VersionManageClick, here for the login slot.
            outer.loginAction().invoke()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_LOGIN)
        }

    }

    class EditInfoClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {
        override fun invoke(p1: View) {
            // Runs the edit-info slot and records the edit-info element id.
            outer.editInfoAction().invoke()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_EDIT_INFO)
        }

    }

    /**
     * A zero-argument action, matching setSingleClick's clickAction parameter; createView gives it
     * to the first orders-bar column.
     */
    class LogoutAction(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : () -> Unit {
        override fun invoke() {
            // Hands navigation to FlutterRouter's my-words route with the context captured at
            // construction.
            FlutterRouter.routeToMyWords(context)
        }

    }

    class EditInfoShortcutClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {
        override fun invoke(p1: View) {
            // Runs the same slot and records the same element id as EditInfoClick.
            outer.editInfoAction().invoke()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_EDIT_INFO)
        }
    }

    class MyOrderClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {
        override fun invoke(p1: View) {
            // Runs the order slot at click time, then tracks the order tap.
            outer.myOrderAction().invoke()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_MY_ORDER)
        }

    }

    class MyDownloadClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {
        override fun invoke(p1: View) {
            // Reads myDownload at click time; because that slot is public, a host assignment made
            // after the listener was set is the one that runs.
            outer.myDownloadAction().invoke()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_MY_DOWNLOAD)
        }

    }

    class MyCouponClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {
        override fun invoke(p1: View) {
            // Runs the coupon slot at click time, then tracks the coupon tap.
            outer.myCouponAction().invoke()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_MY_COUPON)
        }

    }

    class PaidRecommendClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {
        /**
         * Unlike the other web view handlers, this one sends no title extra and records no
         * tracking event.
         */
        override fun invoke(p1: View) {
            ARouter.getInstance()
                .build("/app/pager/webview")
                .withString("key_web_url", UrlConfig.distributionRecommendUrl)
                .withSerializable("key_web_type", PageName.PaidRecommend)
                .navigation(context)
        }

    }

    class CommonProblemClick(
        private val frameLayout: _FrameLayout,
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {
        override fun invoke(p1: View) {
            // Same route and extras as FeedbackClick, with "/app/problem" appended to apiHost and
            // the common-problem string as the title.
            ARouter.getInstance().build("/app/pager/webview")
                .withSerializable("key_web_type", PageName.CommonProblem)
                .withString("key_web_url", UrlConfig.apiHost + "/app/problem")
                .withString("key_web_title", frameLayout.str(R.string.syritra_qukeduo_personal_txt_common_problem))
                .navigation(context)
            // Tracked after navigation is requested.
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_COMMON_PROBLEM)
        }

    }



    /**
     * Assigned inside createView. Reading it earlier throws UninitializedPropertyAccessException,
     * which the try blocks in the setters below catch and print.
     */
    private lateinit var txtNickname: TextView
    /**
     * Public, so the host can reach the avatar view after createView; setAvatarUrl also writes to
     * it.
     */
    lateinit var imgAvatar: ImageView
    private lateinit var txtUserId: TextView
    /**
     * Kept so bindSubscribeConfig can push a new config into the card that is already on screen.
     */
    lateinit var wechatSubscribeLayout: WechatSubscribeLayout
    lateinit var viewCouponDesc: TextView
    /**
     * The first orders-bar column, exposed so callers can reach it once createView has run.
     */
    lateinit var myWordMenu: View
    /**
     * Its top margin is the one layout value that changes after build, through
     * bindSubscribeConfig.
     */
    private lateinit var llOrdersBar: LinearLayout
    /**
     * Filled or cleared by the hasNewVersion setter, together with viewVersionRedDot.
     */
    private lateinit var cvVersionManagerTip: TextView
    private lateinit var viewVersionRedDot: View

    /**
     * Read once by createView, both for the subscribe card's config and for the orders bar's top
     * margin, so a config bound before createView shapes the first layout.
     */
    private var subscribeConfig: WechatSubscribeConfigEntity? = null

    /**
     * Inline listeners in createView call these properties when tapped, so replacing one after
     * createView changes what the next tap does.
     */
    var onLoginClick: () -> Unit = {}
    var onEditInfoClick: () -> Unit = {}
    var onMyOrderClick: () -> Unit = {}
    var onCouponClick: () -> Unit = {}
    var onVersionClick: () -> Unit = {}
    var onAccountManageClick: () -> Unit = {}
    /**
     * Set at the start of createView; logoutIcon reads it when first accessed.
     */
    private lateinit var context: Context
    /**
     * Stored by updateCouponCount; no line in this class reads it back to redraw the label.
     */
    private var couponCount = 0
    /**
     * Holds -1 until createView replaces it with 15dp in pixels. Every card's horizontal margin
     * reads it, so it must be set before the cards are built.
     */
    private var cardMargin = -1

    /**
     * Must run after createView. It writes to wechatSubscribeLayout and llOrdersBar without
     * catching UninitializedPropertyAccessException, although subscribeConfig is stored before
     * that write.
     */
    fun bindSubscribeConfig(config: WechatSubscribeConfigEntity?) {
        subscribeConfig = config
        // A null config, or a null flag, counts as false.
        val shouldShowGzhEntity = config?.showSubscribeGzh ?: false
        wechatSubscribeLayout.config = config
        val onlyShowGzhEntity = shouldShowGzhEntity
        // Without the subscribe card the orders bar moves up into its place
        (llOrdersBar.layoutParams as LinearLayout.LayoutParams).run {
            // With the subscribe card shown, the bar sits directly below it. Without it, the bar
            // moves up 30dp into the header. On a 3x-density screen, dp2px(30f) is 90, so
            // topMargin becomes -90 px. This is the same rule as the orders-bar lparams in
            // createView, so change both together.
            topMargin = if (onlyShowGzhEntity) {
                0
            } else {
                -DensityUtil.dp2px(30f)
            }
            // Reassigning the params makes the view request a new layout; changing the object
            // alone would not be picked up until some other layout pass.
            llOrdersBar.layoutParams = this
        }
    }

    /**
     * Stores the count, then redraws the coupon label only when logged in. Setting isLoggedIn to
     * true later does not redraw it, so call this again after login for the count to appear.
     */
    fun updateCouponCount(count: Int) {
        try {
            this.couponCount = count
            if (isLoggedIn) {
                // Example: count 3 produces the label followed by "(3)". Both spans cover 0 to 3,
                // the whole "(3)", so the label keeps the view's own color and size.
                val text = SpannableStringBuilder("优惠券")
                SpannableString("($count)").also {
                    it.setSpan(
                        ForegroundColorSpan(ThemeColors.parseColor("#FF6B00")),
                        0,
                        it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The true argument makes 14 a dip value rather than raw pixels.
                    it.setSpan(AbsoluteSizeSpan(14, true), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text.append(it)
                }
                viewCouponDesc.text = text
            } else {
                // When logged out, the label shows with no count, the same text the view is
                // created with.
                viewCouponDesc.text = "优惠券"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var nicknameValue = ""

    /**
     * The setter stores the field before touching any view, so the state still changes when the
     * views are absent and the view calls throw.
     */
    var isLoggedIn = false
        set(value) {
            try {
                field = value
                // Logging in only reveals the id; the nickname and coupon label stay as they were
                // until setNickname and updateCouponCount run.
                if (value) {
                    txtUserId.makeVisible()
                } else {
                    // Logging out overwrites the nickname with the login prompt, hides the id and
                    // resets the coupon label; nicknameValue keeps the previous name.
                    txtNickname.text = str(R.string.syritra_qukeduo_personal_txt_login_immediately)
                    txtUserId.makeGone()
                    viewCouponDesc.text = "优惠券"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    /**
     * Stores the name, then shows it; before createView only the store succeeds and the view write
     * is caught.
     */
    fun setNickname(nickname: String) {
        try {
            nicknameValue = nickname
            txtNickname.text = nickname
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var userIdValue = ""
    /**
     * Same store-then-show order as setNickname, for the id text that the isLoggedIn setter shows
     * or hides.
     */
    fun setUserId(userId: String) {
        try {
            userIdValue = userId
            txtUserId.text = userId
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Defaults to false, matching the red dot created GONE and the tip created with no text.
     */
    var hasNewVersion: Boolean = false
        set(value) {
            try {
                field = value
                if (value) {
                    cvVersionManagerTip.text = str(R.string.syritra_qukeduo_personal_hint_new_version)
                    viewVersionRedDot.visibility = View.VISIBLE
                } else {
                    cvVersionManagerTip.text = ""
                    viewVersionRedDot.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    private var avatarUrl = ""
    /**
     * An empty URL shows the bundled default avatar; any other string goes to imageUrlCircleCrop
     * for the avatar view.
     */
    fun setAvatarUrl(url: String) {
        try {
            avatarUrl = url
            if (url.isEmpty()) {
                imgAvatar.setImageResource(R.drawable.icon_personal_avatar_default)
            } else {
                imgAvatar.imageUrlCircleCrop(url)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the whole tree on each call and reassigns every lateinit handle, so after a second
     * call the setters update the newest views.
     */
    override fun createView(context: Context): View = with(context) {
        this@PersonalHomeView.context = context
        // Computed before the DSL runs because the lparams blocks of the cards read cardMargin
        // while they are built.
        this@PersonalHomeView.cardMargin = 15f.dp
        frameLayout {
            backgroundColor = ThemeColors.parseColor("#F9F9F9")
            lparams(matchParent, matchParent)
            customView<SmartRefreshLayout> {
                // Pure scroll mode keeps the layout's drag-and-bounce scrolling without any
                // refresh or load-more action.
                setEnablePureScrollMode(true)
                nestedScrollView {

                    // Stacks the sections top to bottom: the header, subscribe card, orders bar,
                    // rectify item, menu card and account row.
                    verticalLayout {
                        //====================区域：个人信息========================

                        frameLayout {
                            backgroundResource = R.drawable.icon_new_personal_info_bg

                            //----------------------左侧昵称 start----------------------
                            textView {
                                // Tapping the nickname starts login only while logged out; when
                                // logged in, the tap does nothing.
                                setOnClickListener {
                                    if (!isLoggedIn) {
                                        onLoginClick()
                                        BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_LOGIN)
                                    }
                                }
                                textColor = ThemeColors.parseColor("#383950")
                                textSize = 25f
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(79)
                                leftMargin = dip(26)
                                // 120dp keeps the name clear of the avatar frame on the right,
                                // which takes 81dp of width plus a 31dp margin, 112dp in all, so
                                // an ellipsized name stops 8dp before it.
                                rightMargin = dip(120)
                            }.run {
                                txtNickname = this
                            }
                            //----------------------左侧昵称 end----------------------

                            //----------------------ID start----------------------
                            textView {
                                textColor = ThemeColors.parseColor("#7F89A1")
                                textSize = 12f
                            }.lparams(wrapContent, wrapContent) {
                                // 111dp places the id under the nickname line, which starts at
                                // 79dp.
                                topMargin = dip(111)
                                leftMargin = dip(28)
                            }.run {
                                txtUserId = this
                            }
                            //----------------------ID end----------------------


                            //----------------------右侧头像区域 start----------------------
                            frameLayout {
                                // The avatar frame and the arrow image next to it both run
                                // onEditInfoClick and record the same element id.
                                setOnClickListener {
                                    onEditInfoClick()
                                    BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_EDIT_INFO)
                                }

                                backgroundResource = R.drawable.icon_new_personal_avatar_bg

                                imageView {
                                    imageResource = R.drawable.icon_personal_avatar_default
                                }.lparams(dip(65), dip(65)) {
                                    // A 65dp image centered in the 81dp-wide frame leaves 8dp on
                                    // each side.
                                    gravity = Gravity.CENTER_HORIZONTAL
                                    topMargin = dip(4)
                                }.run {
                                    imgAvatar = this
                                }
                            }.lparams(dip(81), dip(82)) {
                                gravity = Gravity.RIGHT
                                topMargin = dip(65)
                                rightMargin = dip(31)
                            }

                            imageView {
                                setOnClickListener {
                                    onEditInfoClick()
                                    BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_EDIT_INFO)
                                }
                                imageResource = R.drawable.icon_personal_avatar_right
                            }.lparams {
                                gravity = Gravity.RIGHT
                                topMargin = dip(96)
                                rightMargin = dip(24)
                            }
                            //----------------------右侧头像区域 end----------------------
                        }.lparams(matchParent, dip(200))

                        //====================区域：微信领取福利 start========================
                        customView<WechatSubscribeLayout> {
                            // Uses the config stored before createView, or null if none was bound.
                            config = subscribeConfig
                        }.lparams(matchParent, wrapContent) {
                            horizontalMargin = cardMargin
                            // Pulls the card up 30dp into the 200dp header so that it overlaps the
                            // header's bottom edge.
                            topMargin = -dip(30)
                            bottomMargin = dip(3)
                        }.run {
                            wechatSubscribeLayout = this
                        }
                        //====================区域：微信领取福利 end========================

                        //====================区域：订单(4个按钮)========================

                        linearLayout {
                            backgroundResource = R.drawable.icon_list_item_card_bg

                            verticalLayout {
                                // Uses setSingleClick with LogoutAction rather than a plain
                                // listener; this column records no tracking event.
                                setSingleClick(clickAction = LogoutAction(this@frameLayout, context, this@PersonalHomeView, context))

                                gravity = Gravity.CENTER
                                imageView {
                                    imageResource = R.drawable.icon_personal_mywords
                                }
                                textView("我的单词") {
                                    gravity = Gravity.CENTER
                                    textColor = ThemeColors.parseColor("#383950")
                                    textSize = 15f
                                }
                            }.lparams(0, matchParent) {
                                // Each of the four columns has width 0 and weight 1, so each gets
                                // a quarter of the bar; a 320dp-wide bar gives 80dp per column.
                                weight = 1f
                            }.run {
                                myWordMenu = this
                            }

                            verticalLayout {
                                setOnClickListener {
                                    onMyOrderClick()
                                    BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_MY_ORDER)
                                }

                                gravity = Gravity.CENTER
                                imageView {
                                    imageResource = R.drawable.icon_new_personal_my_order
                                }
                                textView(str(R.string.syritra_qukeduo_personal_txt_my_order)) {
                                    gravity = Gravity.CENTER
                                    textColor = ThemeColors.parseColor("#383950")
                                    textSize = 15f
                                }

                            }.lparams(0, matchParent) {
                                weight = 1f
                            }

                            verticalLayout {
                                // Wraps MyDownloadClick in FunctionClickListener, so the
                                // myDownload slot is read only when the column is tapped.
                                setOnClickListener(FunctionClickListener(MyDownloadClick(this@frameLayout, context, this@PersonalHomeView, context)))
                                gravity = Gravity.CENTER
                                imageView {
                                    imageResource = R.drawable.icon_new_personal_my_download
                                }
                                textView("我的下载") {
                                    gravity = Gravity.CENTER
                                    textColor = ThemeColors.parseColor("#383950")
                                    textSize = 15f
                                }
                            }.lparams(0, matchParent) {
                                weight = 1f
                            }

                            verticalLayout {
                                setOnClickListener {
                                    onCouponClick()
                                    BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_MY_COUPON)
                                }

                                gravity = Gravity.CENTER
                                imageView {
                                    imageResource = R.drawable.icon_new_personal_coupon
                                }
                                textView("优惠券") {
                                    gravity = Gravity.CENTER
                                    textColor = ThemeColors.parseColor("#383950")
                                    textSize = 15f
                                }.also {
                                    // Kept so that updateCouponCount and the isLoggedIn setter can
                                    // replace this label later.
                                    viewCouponDesc = it
                                }
                            }.lparams(0, matchParent) {
                                weight = 1f
                            }
                        }.lparams(matchParent, dip(89)) {
                            horizontalMargin = cardMargin
                            // Same rule as bindSubscribeConfig, applied once at build time; later
                            // config changes reach the margin only through that method.
                            topMargin = if (subscribeConfig?.showSubscribeGzh == true) {
                                0
                            } else {
                                -dip(30)
                            }
                        }.run {
                            llOrdersBar = this
                        }

                        //====================区域：订单(4个按钮)========================

                        customView<RectifyItemView> {
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(10)
                            horizontalMargin = cardMargin
                        }

                        verticalLayout {
                            backgroundResource = R.drawable.icon_list_item_card_bg

                            //====================区域：推荐有礼========================
                            frameLayout {
                                // Here `this` is the row frame itself, passed as
                                // PaidRecommendClick's layout argument.
                                setOnClickListener(FunctionClickListener(PaidRecommendClick(this, context, this@PersonalHomeView, context)))
                                imageView {
                                    imageResource = R.drawable.icon_new_personal_recommend
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL
                                    leftMargin = dip(16)
                                }

                                textView("推荐有礼") {
                                    textColor = ThemeColors.parseColor("#383950")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL
                                    leftMargin = dip(52)
                                }

                                imageView {
                                    imageResource = R.drawable.icon_new_personal_right_arrow
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                    rightMargin = dip(19)
                                }

                                textView("查看奖励") {
                                    textSize = 14f
                                    textColor = ThemeColors.parseColor("#D8D8D8")

                                }.lparams {
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                    // At 39dp from the right, the secondary text sits to the left
                                    // of the arrow, which is 19dp from the right.
                                    rightMargin = dip(39)
                                }
                            }.lparams(matchParent, dip(60))

                            //====================区域：推荐有礼========================


                            //====================区域：常见的问题========================
                            frameLayout {
                                // The row frame is passed for both layout parameters;
                                // CommonProblemClick looks up its title through the first one.
                                setOnClickListener(FunctionClickListener(CommonProblemClick(this, this, context, this@PersonalHomeView, context)))
                                imageView {
                                    imageResource = R.drawable.icon_new_personal_problems
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL
                                    leftMargin = dip(16)
                                }

                                textView(str(R.string.syritra_qukeduo_personal_txt_common_problem)) {
                                    textColor = ThemeColors.parseColor("#383950")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL
                                    leftMargin = dip(52)
                                }

                                imageView {
                                    imageResource = R.drawable.icon_new_personal_right_arrow
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                    rightMargin = dip(19)
                                }
                            }.lparams(matchParent, dip(60))

                            //====================区域：常见的问题========================

                            //====================区域：意见反馈========================
                            frameLayout {
                                // Same wiring as the common-problem row; FeedbackClick reads its
                                // title through the first frame argument.
                                setOnClickListener(FunctionClickListener(FeedbackClick(this, this, context, this@PersonalHomeView, context)))

                                imageView {
                                    imageResource = R.drawable.icon_new_personal_my_issure
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL
                                    leftMargin = dip(16)
                                }

                                textView(str(R.string.syritra_qukeduo_personal_txt_feedback)) {
                                    textColor = ThemeColors.parseColor("#383950")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL
                                    leftMargin = dip(52)
                                }
                                imageView {
                                    imageResource = R.drawable.icon_new_personal_right_arrow
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                    rightMargin = dip(19)
                                }
                            }.lparams(matchParent, dip(60))

                            //====================区域：意见反馈========================

                            //====================区域：版本管理========================
                            frameLayout {
                                // This row calls the public onVersionClick callback, not the
                                // VersionManageClick class, and records the version element id
                                // itself.
                                setOnClickListener {
                                    onVersionClick()
                                    BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_VERSION_MANAGE)
                                }

                                imageView {
                                    imageResource = R.drawable.icon_new_personal_version_manager
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL
                                    leftMargin = dip(16)
                                }
                                textView(str(R.string.syritra_qukeduo_personal_txt_version_manager)) {
                                    textColor = ThemeColors.parseColor("#383950")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL
                                    leftMargin = dip(52)
                                }
                                imageView {
                                    imageResource = R.drawable.icon_new_personal_right_arrow
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                    rightMargin = dip(19)
                                }
                                addText {
                                    textSize = 12f
                                }.lparams {
                                    // At 54dp from the right, the tip text sits to the left of the
                                    // red dot at 46dp, which in turn sits to the left of the arrow
                                    // at 19dp.
                                    rightMargin = dip(54)
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                }.run {
                                    cvVersionManagerTip = this
                                }
                                view {
                                    // Starts hidden; the hasNewVersion setter shows it and hides
                                    // it again.
                                    visibility = View.GONE
                                    backgroundDrawable = createGradientDrawable(listOf(ThemeColors.parseColor("#f55061"), ThemeColors.parseColor("#f55061")), dip(4))
                                }.lparams {
                                    gravity = Gravity.RIGHT
                                    width = dip(7)
                                    height = dip(7)
                                    rightMargin = dip(46)
                                    topMargin = dip(20)
                                }.run {
                                    viewVersionRedDot = this
                                }
                            }.lparams(matchParent, dip(60))
                            //====================区域：版本管理========================

                            //====================区域：关于我们========================
                            frameLayout {
                                setOnClickListener(FunctionClickListener(AboutClick(this, context, this@PersonalHomeView, context)))

                                imageView {
                                    imageResource = R.drawable.icon_new_personal_about_us
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL
                                    leftMargin = dip(16)
                                }

                                textView(str(R.string.syritra_qukeduo_personal_txt_about)) {
                                    textColor = ThemeColors.parseColor("#383950")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL
                                    leftMargin = dip(52)
                                }

                                imageView {
                                    imageResource = R.drawable.icon_new_personal_right_arrow
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                    rightMargin = dip(19)
                                }
                            }.lparams(matchParent, dip(60))

                            //====================区域：关于我们========================
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(5)
                            horizontalMargin = cardMargin
                        }


                        //====================区域：账户管理========================
                        frameLayout {
                            setOnClickListener {
                                // Builds a new AccountManageClick on each tap and calls it with
                                // the tapped view; the row frame is passed for both layout
                                // parameters.
                                AccountManageClick(this, this, context, this@PersonalHomeView, context)(it)
                            }
                            backgroundResource = R.drawable.icon_list_item_card_bg

                            imageView {
                                imageResource = R.drawable.icon_new_personal_account_manage
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                                leftMargin = dip(16)
                            }

                            textView(str(R.string.syritra_qukeduo_personal_txt_account_manage)) {
                                textColor = ThemeColors.parseColor("#383950")
                                textSize = 14f
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                                leftMargin = dip(52)
                            }

                            imageView {
                                imageResource = R.drawable.icon_new_personal_right_arrow
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                rightMargin = dip(19)
                            }
                        }.lparams(matchParent, dip(60)) {
                            // Same 5dp gap and card margin as the menu card above, so the two
                            // cards line up.
                            topMargin = dip(5)
                            horizontalMargin = cardMargin
                        }
                        //====================区域：账户管理========================
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, matchParent)
        }
    }

    /**
     * Lazy because it needs context, which only createView sets; accessing it before createView
     * throws. If ContextCompat.getDrawable returns null, the ?.also step is skipped and the value
     * is null.
     */
    private val logoutIcon by lazy {
        ContextCompat.getDrawable(context, R.drawable.icon_personal_logout)?.also {
            // Sets bounds to the drawable's minimum size, since a drawable is drawn within its
            // bounds and code that draws it without setting them would otherwise use empty ones.
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
        }
    }
}
