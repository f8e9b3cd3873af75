/*
 * Hosts the profile editing screen: the layout's click callbacks start phone binding, open the
 * address editor, pick an avatar or hand an edited body to the presenter, which reports back
 * through the View methods. The avatar path runs from the pick dialog, through the camera (after
 * the permission check) or the album via headerSelector, to onCropped, which uploads the file and
 * writes the returned URL into the layout. Saving keeps the body in reqEditInfoBody, because
 * updateUserInfoSucceed writes that same body to UserPrefs, so onSaveClick must run before a
 * success callback. isChanged compares the layout's current body with UserPrefs.
 */
package syritra.qukeduo.app.unit.editinfo

import android.Manifest
import android.content.Intent
import android.view.ViewGroup
import android.widget.Toast
import app.cache.user.UserPrefs
import app.config.AuthEvent
import app.logging.UploadCallback
import app.core.common.ui.getAppString
import app.util.AnalyticsTracker
import app.util.LogUtil
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import app.log.adapter.f_2
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity
import p.b.a.l_2
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.unit.UpdateAvatarEvent
import syritra.qukeduo.app.unit.address.EditAddressInfoActivity
import syritra.qukeduo.app.unit.login.LoginActivity
import syritra.qukeduo.app.view.dialog.ImagePickMethodDialog

/**
 * 编辑个人信息Fragment
 *
 */
class EditInfoFragment : BaseFragment(), EditInfoContract.View {

    /** 编辑个人信息Presenter */
    private var presenter: EditInfoContract.Presenter? = null

    /** 请求访问权限回调处理 */
    private var rxPermissionDispose: Disposable? = null

    /** 请求登录Intent */
    private val requestIntent by lazy {
        (activity as? EditInfoActivity)?.let {
            // Null when the host is not an EditInfoActivity; one Intent is built and reused, so
            // extras put on later clicks overwrite earlier ones.
            Intent(it, LoginActivity::class.java)
        }
    }

    /** 选择图片方式弹窗 */
    private val dialog by lazy {
        // The camera action goes through the permission request first, while the album action
        // opens the system gallery directly.
        ImagePickMethodDialog().apply {
            cameraAction = {
                reqPermission()
                dismiss()
            }
            albumAction = {
                headerSelector?.gotoSystemPhoto()
                dismiss()
            }
        }
    }

    /** 图片选择处理类 */
    private val headerSelector by lazy {
        context?.let {
            // Null if the fragment has no context at first access, and stays null afterwards
            // because the lazy value is cached.
            HeaderSelector(it)
        }
    }

    /** 修改请求主体数据 */
    private lateinit var reqEditInfoBody: ReqEditInfoBody

    /** 页面布局视图 */
    private val layout: EditInfoLayout by lazy {
        EditInfoLayout().apply {
            onBindPhoneClick = {
                (activity as? EditInfoActivity)?.let {
                    val intent = requestIntent?.apply {
                        putExtra("key_login_status", AuthEvent.LOGIN_UNBIND)
                        putExtra("key_bind_phone_no_tips", false)
                    }
                    // 18：绑定手机号请求码
                    it.startActivityForResult(intent, 18)
                }
            }
            // Kept in the field before the request is sent, since the success callback reads it
            // back to update UserPrefs.
            onSaveClick = { reqEditInfoBody ->
                this@EditInfoFragment.reqEditInfoBody = reqEditInfoBody
                presenter?.updateUserInfo(reqEditInfoBody)
            }
            onAvatarClick = {
                dialog.showDialog(fragmentManager)
            }

            // Registered while the layout is built, which also creates headerSelector at that
            // moment.
            headerSelector?.onCropped = { file ->
                presenter?.uploadAvatarToOss(file, object : UploadCallback {
                    override fun onFailed(exception: Throwable) {
                        Toast.makeText(
                            requireActivity(),
                            "头像更新失败",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    // The URL assignment is posted to the UI thread, as the callback may arrive on
                    // another thread.
                    override fun onSucceed(url: String) {
                        f_2.a("url = $url")
                        requireActivity().runOnUiThread {
                            avatar = url
                        }
                    }
                }, { currentSize, totalSize ->
                    LogUtil.instance.info("currentSize: $currentSize totalSize: $totalSize")
                })
            }

            onAddressClick = {
                activity?.apply {
                    startActivity<EditAddressInfoActivity>()
                }
            }
        }
    }

    /**  请求访问权限 */
    private val rxPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }

    /**
     * The view builder only adds the layout when a context exists, and the layout itself is
     * created on that first use.
     */
    init {
        generateView {
            context?.apply {
                addView(
                    layout.createView(this),
                    ViewGroup.LayoutParams(
                        l_2.a(),
                        l_2.a()
                    )
                )
            }
        }
    }

    /** 请求权限 */
    private fun reqPermission() {
        // The subscription is kept so onDestroy can dispose it; the handler runs once for each
        // Permission result it receives.
        rxPermissionDispose = rxPermissions.e(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe { permission: Permission ->
            when {
                permission.granted -> {
                    f_2.a("${permission.name}同意")
                    // Only a CAMERA grant opens the camera; a storage grant is just logged.
                    if (permission.name == Manifest.permission.CAMERA) headerSelector?.gotoSystemCamera()
                }
                permission.shouldShowRequestPermissionRationale -> {
                    f_2.a("${permission.name}拒绝了")
                }
                else -> {
                    f_2.a("${permission.name}拒绝了，并且勾选了永远不再询问")
                }
            }
        }
    }

    /** 个人信息是否已被修改 */
    fun isChanged(): Boolean {
        // Returns true as soon as any field differs. The stored birthday has slashes turned into
        // dashes before comparing, so the same date in either form counts as unchanged.
        val editBody = layout.editBody
        return editBody.nickName != UserPrefs.nickName
            || editBody.realName != UserPrefs.realName
            || editBody.sex != UserPrefs.sex
            || editBody.city != UserPrefs.city
            || editBody.province != UserPrefs.province
            || editBody.photo != UserPrefs.photo
            || editBody.birthday != UserPrefs.birthday.replace("/", "-")
            || editBody.phone != UserPrefs.phone
    }

    /**
     * Request code 18 is the phone binding started from onBindPhoneClick; every other code is
     * forwarded to headerSelector for the photo flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 18：绑定手机号请求码
        if (18 == requestCode) {
            // Re-read from UserPrefs whatever the result code was, so a cancelled binding just
            // shows the old number again.
            layout.phone = UserPrefs.phone
        } else {
            headerSelector?.onInvokeActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
        rxPermissionDispose?.run {
            // The check keeps an already-disposed subscription from being disposed twice.
            if (!isDisposed) {
                dispose()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Recorded on every stop, not only once per visit.
        AnalyticsTracker.instance.trackPageView(
            "edit_info_page"
        )
    }

    override fun start() {
        // Does nothing until setPresenter has supplied a presenter.
        presenter?.subscribe()
    }

    override fun setPresenter(presenter: EditInfoContract.Presenter) {
        this.presenter = presenter
    }

    override fun updateUserInfoFailed(errorMsg: String?) {
        Toast.makeText(requireActivity(), errorMsg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Persists the body kept by onSaveClick, closes the activity and shows a success toast.
     */
    override fun updateUserInfoSucceed() {
        // 更新用户信息
        UserPrefs.saveEditInfo(reqEditInfoBody)
        activity?.finish()
        Toast.makeText(
            requireActivity(),
            getAppString(R.string.syritra_qukeduo_toast_save_succeed),
            Toast.LENGTH_SHORT
        ).show()

        // Posted after UserPrefs is updated, so receivers reading the prefs see the new values.
        UpdateAvatarEvent().post()
    }

    override fun uploadAvatarToOssFailed(errorMsg: String?) {
        Toast.makeText(requireActivity(), errorMsg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only logs the URL; the layout's avatar is set by the UploadCallback in onCropped.
     */
    override fun uploadAvatarToOssSucceed(url: String?) {
        f_2.a("成功 = $url")
    }
}
