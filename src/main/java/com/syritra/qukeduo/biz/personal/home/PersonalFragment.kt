/*
 * Hosts the personal home page, choosing from the stored cookie whether to show a logged-out or
 * logged-in layout and rewiring the click handlers of PersonalHomeView to match.
 * refreshPersonalInfo is the central step: it runs on resume, when the page becomes visible and
 * after logout, and in the logged-in branch fills the profile from UserCache and asks the
 * presenter to load the user. The presenter is injected through setPresenter and reports back
 * through showCouponCount and showSubscribeConfig, which write into the same layout object.
 * onResume also derives the new-version badge from updateInfo and a cached flag, and toggles the
 * word menu from a server setting.
 */
package com.syritra.qukeduo.biz.personal.home

import android.Manifest
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.just.agentweb.AgentWebConfig
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.basebusiness.unit.utils.HomeClassLastLearnCache
import com.syritra.qukeduo.biz.personal.api.CouponApi
import com.syritra.qukeduo.biz.personal.bean.CouponCount
import com.syritra.qukeduo.biz.personal.editinfo.EditInfoActivity
import com.syritra.qukeduo.biz.personal.videodownload.manager.ManagerActivity
import com.syritra.qukeduo.bean.WechatSubscribeConfigEntity
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.blankj.utilcode.util.AppUtils
import com.syritra.qukeduo.core.util.ToastUtil
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.dialog.login.LoginSelectionDialog
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.enums.PageName
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.storage.CacheManager
import com.syritra.qukeduo.storage.user.UserCache
import com.syritra.qukeduo.update.data.UpdateRespond
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity

class PersonalFragment : BaseFragment(), PersonalContract.PersonalView {

    /**
     * Null until setPresenter is called; calls through it are skipped while null, so a refresh
     * before injection loads no user.
     */
    private var presenter: PersonalContract.PersonalPresenter? = null
    /**
     * Set from outside; onResume compares its latestVersionCode with the installed version code,
     * and while it is null the version badge is left untouched.
     */
    var updateInfo: UpdateRespond? = null
        set(value) {
            field = value
        }

    /**
     * Built lazily on the first download click and bound to this fragment.
     */
    private val rxPermissions: RxPermissions by lazy { RxPermissions(this) }

    /**
     * One view holder for the fragment's lifetime; callbacks assigned in refreshPersonalInfo
     * replace the earlier ones, so the handlers follow the latest login state.
     */
    val layout: PersonalHomeView by lazy { PersonalHomeView() }

    /**
     * Holds the subscription of the latest storage permission request; each download click
     * overwrites it.
     */
    private var disposable: Disposable? = null

    private val loginSelectionDialog by lazy { LoginSelectionDialog() }

    init {
        // The content view is only added when a context is available, and the layout fills the
        // whole fragment.
        generateView {
            context?.let {
                addView(
                    layout.createView(it),
                    ViewGroup.LayoutParams(matchParent, matchParent)
                )
            }
        }
    }

    override fun setPresenter(presenter: PersonalContract.PersonalPresenter) {
        this.presenter = presenter
    }

    /**
     * Refreshes when the page becomes visible inside a pager, in addition to the refresh in
     * onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshPersonalInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshPersonalInfo()
        if (updateInfo != null) {
            // Example: installed code 10 with latestVersionCode 12 gives true; 12 against 12 gives
            // false.
            val hasNewVersion = AppUtils.getAppVersionCode() < updateInfo!!.latestVersionCode
            // The tip flag is keyed per version and defaults to true, so a version's badge shows
            // until false is stored under that version's key.
            val cacheTip = CacheManager.getBoolean(
                "key_personal_new_version_tip_" + updateInfo!!.latestVersionCode,
                true
            )
            layout.hasNewVersion = hasNewVersion && cacheTip
        }
        if (isLoggedIn) {
            // Hidden first so the menu stays hidden unless the server answers with isShow true; an
            // error in the request also leaves it hidden.
            layout.myWordMenu.visibility = View.GONE
            CouponApi
                    .getShowMode()
                    .subscribe({
                        layout.myWordMenu.visibility = if (it?.data?.myWord?.isShow == true) View.VISIBLE else View.GONE
                    }, {

                    })
        } else {
            layout.myWordMenu.visibility = View.GONE
        }
    }

    /**
     * Logged in means the stored cookie is non-null and non-empty; refreshPersonalInfo repeats the
     * same test inline.
     */
    private val isLoggedIn: Boolean
        get() {
            val cookies = RetrofitClient.spCookie.get()
            return !(cookies == null || cookies.isEmpty())
        }

    override fun onStop() {
        super.onStop()
        // Tracked each time the page stops.
        BuriedPoint.trackEvent("personal_page")
    }

    fun logout() {
        // Cookies must be cleared before refreshPersonalInfo, or it would still see a cookie and
        // keep the logged-in layout. A page whose views are not made yet refreshes in onResume.
        RetrofitClient.cookieJar.clear()
        AgentWebConfig.removeAllCookies()
        UserCache.clear()
        if (view != null) refreshPersonalInfo()
        BuriedPoint.logout()
        // The logged-out branch of refreshPersonalInfo does not touch the coupon count, so it is
        // reset to zero here.
        layout.updateCouponCount(0)
        HomeClassLastLearnCache.getInstance().clear()
    }

    fun refreshPersonalInfo() {
        val cookies = RetrofitClient.spCookie.get()
        Logger.info("$cookies")
        if (cookies == null || cookies.isEmpty()) {
            // Logged-out branch: login and edit-info open the login dialog, while orders, coupons
            // and downloads only show a toast asking the user to log in.
            with(layout) {
                isLoggedIn = false
                setAvatarUrl("")
                onLoginClick = {
                    loginSelectionDialog.title = loginSelectionDialog.str(R.string.syritra_qukeduo_login_dialog_title_personal)
                    loginSelectionDialog.showDialog(fragmentManager)
                }
                onEditInfoClick = {
                    loginSelectionDialog.title = loginSelectionDialog.str(R.string.syritra_qukeduo_login_dialog_title_personal)
                    loginSelectionDialog.showDialog(fragmentManager)
                }
                onMyOrderClick = {
                    this@PersonalFragment.toast(str(R.string.syritra_qukeduo_toast_login_to_look_order))
                }
                onCouponClick = {
                    this@PersonalFragment.toast(str(R.string.syritra_qukeduo_toast_login_to_look_coupon))
                }
                myDownload = {
                    this@PersonalFragment.toast(str(R.string.syritra_qukeduo_toast_login_to_look_my_download))
                }
                // Passing null clears any subscribe config bound while the user was logged in.
                bindSubscribeConfig(null)
            }
        } else {
            with(layout) {
                isLoggedIn = true
                // Once logged in, a login click does nothing, replacing the dialog handler set in
                // the other branch.
                onLoginClick = { }
                // Coupons and orders open the web view route with a page type and a URL from
                // UrlConfig.
                onCouponClick = {
                    ARouter.getInstance().build("/app/pager/webview", "app")
                            .withSerializable("key_web_type", PageName.PersonalCoupon)
                            .withString("key_web_url", UrlConfig.couponUrl)
                            .navigation(context)
                }
                onEditInfoClick = {
                    activity?.let { it.startActivity<EditInfoActivity>() }
                }
                onMyOrderClick = {
                    ARouter.getInstance().build("/app/pager/webview")
                            .withSerializable("key_web_type", PageName.MyOrder)
                            .withString("key_web_url", UrlConfig.orderUrl)
                            .withString("key_web_title", str(R.string.syritra_qukeduo_personal_txt_my_order))
                            .navigation(context)
                }
                myDownload = {
                    //申请存储权限，获得后打开下载管理页
                    disposable = rxPermissions.requestEach(
                            Manifest.permission.READ_EXTERNAL_STORAGE, //包含READ_EXTERNAL_STORAGE权限，用于访问SD卡
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)//包含WRITE_EXTERNAL_STORAGE权限，用于写入SD卡
                            .subscribe { permission ->
                                if (permission.granted) {
                                    // 用户已经同意该权限
                                    Logger.error(permission.name + "同意")
                                    activity?.startActivity<ManagerActivity>()
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）的复选框
                                    Logger.error(permission.name + "拒绝了")
                                    ToastUtil.show("请开启存储权限")

                                } else {
                                    // 用户拒绝了该权限，并且选中『不再询问』
                                    Logger.error(permission.name + "拒绝了，并且勾选了永远不再询问")
                                    ToastUtil.show("请开启存储权限")
                                }
                            }
                }
                with(UserCache) {
                    setNickname(nickName.orEmpty())
                    // The user id string resource is used as a format pattern for the id; without
                    // a context the pattern is empty and the shown text is blank.
                    setUserId(String.format(context?.str(R.string.syritra_qukeduo_personal_txt_user_id) ?: "",
                            getId()))
                    setAvatarUrl(photo.orEmpty())
                }
                // The presenter reports its results back through this view's methods.
                presenter?.loadUser(UserCache.getId())
                presenter?.onDismiss()
            }
        }
    }

    override fun showCouponCount(couponCount: CouponCount?) {
        // A null count leaves the current badge unchanged.
        couponCount?.let { layout.updateCouponCount(it.couponCount) }
    }

    override fun showSubscribeConfig(data: WechatSubscribeConfigEntity?) {
        layout.bindSubscribeConfig(data)
        // The guide only shows while the page is visible; otherwise the config is bound without
        // showing it.
        if (userVisibleHint) {
            layout.wechatSubscribeLayout.showGuide()
        }
    }

    override fun showError(errorMsg: String) {}


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
