/*
 * Runs a single screen that either logs the user in by phone or logs them out, depending on
 * whether a nickname is already cached. When no nickname is cached, the button sends the typed
 * phone number through LoginRepository. A successful reply saves the user to UserCache, reports
 * the profile fields to BuriedPoint.login, and closes the screen. When a nickname is cached, the
 * field is locked to show it, and the button clears UserCache, the RetrofitClient cookie jar and
 * BuriedPoint before closing. Login subscriptions are gathered in one container, which is disposed
 * in onDestroy.
 */
package com.syritra.inc.qkd.native_app_bridging.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.syritra.inc.qkd.native_app_bridging.R
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.notNullMap
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.storage.user.UserCache
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_flutter_login.*

class FlutterLoginActivity : AppCompatActivity() {

    // Collects every login subscription so that onDestroy can cancel any that are still pending;
    // each tap while a request is running adds another one.
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flutter_login)
        val nickName = UserCache.nickName
        // The login or logout mode is chosen only once, in onCreate, so the button keeps its role
        // until the activity is created again.
        if (nickName.isNullOrBlank()) {
            edit_uname.requestFocus()
            btn_login.text = "登录"
            btn_login.setOnClickListener {
                val phone = edit_uname.text.toString()
                // Blank input sends no request and gives no feedback.
                if (phone.isBlank()) return@setOnClickListener
                // LoginRepository delivers on the main thread, so both callbacks can touch views,
                // show toasts and call finish directly.
                val loginDisposable = LoginRepository.loginByPhone("北京", phone, "2364")
                    .subscribe({
                        val user = it.data?.user
                        // A reply without a user ends quietly: nothing is cached, no toast is
                        // shown and the screen stays open.
                        if (user == null) return@subscribe
                        UserCache.saveUser(user)
                        val properties: Map<String, Any?> = mapOf(
                            "bindPhone" to user.bindPhone,
                            "birthday" to user.birthday,
                            "channel" to user.channel,
                            "channelExt" to user.channelExt,
                            "channelTime" to user.channelTime,
                            "city" to user.city,
                            "id" to user.id,
                            "nickName" to user.nickName,
                            "phone" to user.phone,
                            "photo" to user.photo,
                            "province" to user.province,
                            "realName" to user.realName,
                            "role" to user.role,
                            "sex" to user.sex
                        ).notNullMap()
                        // Reported only after the user is cached, with the id passed as text.
                        BuriedPoint.login(user.id.toString(), properties)
                        toast("登录成功")
                        finish()
                    }, {
                        // An error without a message shows an empty toast.
                        toast(it.message ?: "")
                    })
                disposables.add(loginDisposable)
            }
        } else {
            // Locks the field so it can only display the signed-in nickname and can't be edited or
            // focused.
            edit_uname.setText(nickName)
            edit_uname.isEnabled = false
            edit_uname.isFocusableInTouchMode = false
            edit_uname.isFocusable = false
            btn_login.text = "退出登录"
            btn_login.setOnClickListener {
                // Logout clears the cached user, the client's cookie jar and the analytics
                // identity, then closes the screen.
                UserCache.clear()
                RetrofitClient.cookieJar.clear()
                BuriedPoint.logout()
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops a pending login from toasting or calling finish
        // on a destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }
}
