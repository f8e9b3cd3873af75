/*
 * Hosts one WebViewFragment set up from the intent's page type, URL and title, and sends back
 * presses and activity results to it. It also reacts to app-wide login, post, logout, address and
 * lesson events by syncing cookies, reloading the page or calling its JavaScript. On TermDetail
 * pages, login-related events only set a pending flag. onResume then clears that flag and tells
 * the page the login and phone-binding state.
 */
package syritra.qukeduo.app.unit.webview

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.AddressEvent
import com.syritra.qukeduo.network.base.LessonEvent
import com.syritra.qukeduo.network.base.LoginEvent
import com.syritra.qukeduo.network.base.LogoutEvent
import com.syritra.qukeduo.network.base.PostEvent
import com.syritra.qukeduo.network.base.enums.BridgeMethod
import com.syritra.qukeduo.network.base.enums.PageName
import com.syritra.qukeduo.storage.user.UserCache

@Route(path = "/app/pager/webview")
class WebViewActivity : BaseActivity() {

    /**
     * Lazy, so the start code, the event handler and back handling all use the same fragment
     * instance, created on first use.
     */
    private val fragment: WebViewFragment by lazy { WebViewFragment() }

    /**
     * One-shot override for the next back press; it is cleared after it runs, so later presses go
     * to the fragment again.
     */
    var returnBackEvent: (() -> Unit)? = null

    /**
     * Pending flag set by notifyUserInfoChanged and cleared by dealUserInfoChanged on the next
     * resume.
     */
    var userInfoChanged = false

    override fun start() {
        super.start()

        val webType =
          intent.getSerializableExtra("key_web_type") as? PageName
        val webTarget = intent.getStringExtra("key_web_url") ?: ""
        val webTitle = intent.getStringExtra("key_web_title") ?: ""
        // The fragment is set up and attached before the title bar is configured; missing extras
        // arrive as a null type and empty strings.
        addFragment(webType, webTarget, webTitle)

        titleBar.onLeftClick = { fragment.onBackPressed() }
        
        when (webType) {
            // PersonalCoupon hides the whole title bar container; every other type shows the given
            // title.
            PageName.PersonalCoupon -> {
                titleBarContainer.makeGone()
            }

            else -> {
                titleBar.titleText = webTitle
            }
        }
    }

    private fun addFragment(
      webType: PageName?,
      webTarget: String,
      webTitle: String) {
        Logger.info("web url = $webTarget")
        fragment.apply {
            targetType = webType
            targetUrl = webTarget
            targetTitle = webTitle
            // The presenter's constructor calls setPresenter on this fragment, so creating it is
            // enough to wire the pair.
            WebViewPresenter(this)
            addFragmentToActivity(this)
        }
    }

    override fun onBackPressed() {
        if (returnBackEvent != null) {
            returnBackEvent?.invoke()
            returnBackEvent = null
        } else {
            fragment.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fragment.onActivityResult(requestCode, resultCode, data)
    }


    init {
        eventHandler {
            when (it) {
                is LoginEvent -> {
                    fragment.syncCookie()
                    // On a TermDetail page the JavaScript login callback is deferred to onResume;
                    // otherwise it runs now.
                    if (!notifyUserInfoChanged()) {
                        fragment.run {
                            callbackJsMethod(callBack, BridgeMethod.Login.method)
                            loginSucEvent()
                        }
                    }
                }

                is PostEvent -> {
                    fragment.syncCookie()
                    // Posts coming from the page itself need no reload
                    if (it.postFrom == "js") return@eventHandler
                    // The page is reloaded so it picks up the synced cookies, unless the update is
                    // deferred.
                    if (!notifyUserInfoChanged()) fragment.agentWeb.webCreator.webView.reload()
                }

                is LogoutEvent -> {
                    fragment.syncCookie()
                    // The result is ignored; logout only marks TermDetail pages for a refresh on
                    // resume.
                    notifyUserInfoChanged()
                }

                is AddressEvent -> {
                    fragment.callbackJsMethod(fragment.callBack, BridgeMethod.SetAddress.method)
                }

                is LessonEvent -> {
                    Logger.debug("web_debug", "UpdateLearnProgressEvent")
                    fragment.callJsMethod("callFromNative_requestStyleProgressSync")
                }
            }
        }
    }


    /**
     * Sets the flag only for TermDetail and returns the flag, which may still be true from an
     * earlier event that has not been handled.
     */
    private fun notifyUserInfoChanged(): Boolean {
        fragment.targetType?.let {
            when (it) {
                PageName.TermDetail -> {
                    userInfoChanged = true
                }
                else -> {
                }
            }
        }
        return userInfoChanged
    }


    override fun onResume() {
        super.onResume()
        dealUserInfoChanged()
    }


    private fun dealUserInfoChanged() {
        if (!userInfoChanged) return
        userInfoChanged = false
        // An id of -1 counts as logged out.
        val hasLogin = (UserCache.getId() == -1).not()
        // A null or blank phone counts as not bound.
        val hasBindPhone = UserCache.phone?.let { it.isBlank().not() } ?: false
        Logger.debug("web_debug", "用户信息改变通知h5 , hasLogin = $hasLogin 、 hasBindPhone = $hasBindPhone")
        // For example, a bound phone gives {"phoneBind":1}.
        val param = Gson().toJson(mapOf("phoneBind" to if (hasBindPhone) 1 else 0))
        Logger.debug("web_debug", "callFromNative_requestLoginSuccess($param)")
        // The flag is cleared even when the user is not logged in, so nothing is sent later.
        if (hasLogin) {
            fragment.agentWeb.jsAccessEntrace.quickCallJs("callFromNative_requestLoginSuccess", param)
        }
    }

}
