/*
 * Edits the user's profile by building an EditInfoUi view in init and wiring its callbacks to the
 * presenter, an image pick dialog and a permission request. Saving stores the collected body,
 * passes it to the presenter, and on onSaveSuccess writes it to UserCache, finishes the activity
 * and sends an ExitEvent. The avatar flow goes from the dialog to the camera (after permissions)
 * or the gallery, then uploads the picked file and sets the returned URL on the layout.
 * setPresenter must run before start for subscribe and save to reach the presenter.
 */
package com.syritra.qukeduo.biz.personal.editinfo

import android.Manifest
import android.content.Intent
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.basebusiness.g.UploadCallbacks
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.biz.personal.address.EditAddressInfoActivity
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.ExitEvent
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.storage.bean.EditInfoBody
import com.syritra.qukeduo.storage.user.UserCache
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.toast

/**
 * Class: 编辑用户信息页
 */
class EditInfoFragment : BaseFragment(), EditInfoContract.EditInfoView2 {
    /**
     * Nullable, so every call made before setPresenter is silently skipped.
     */
    private var presenter: EditInfoContract.EditInfoPresenter? = null
    /**
     * Set by saveCallback just before saveEditInfo; onSaveSuccess reads it, so a success must
     * follow a save from this fragment.
     */
    private lateinit var reqEditInfoBody: EditInfoBody
    /**
     * Only assigned by requestPermissions, which is why onDestroy checks isInitialized first.
     */
    private lateinit var disposable: Disposable

    private val dialog: ImagePickMethodDialog by lazy {
        ImagePickMethodDialog().apply {
            // The camera path asks for permissions before capturing; both choices close the
            // dialog.
            onTakePhoto = {
                requestPermissions()
                dismiss()
            }
            onPickAlbum = {
                headerSelector?.pickFromGallery()
                dismiss()
            }
        }
    }

    /**
     * The lazy value is cached, so if context is null on first access the picker stays null for
     * the fragment's life.
     */
    private val headerSelector: ImagePicker? by lazy {
        context?.let { ImagePicker(it) }
    }

    /**
     * First built inside generateView; attaching the picker's onImagePicked here means uploads
     * only happen once the layout exists.
     */
    private val layout: EditInfoUi by lazy {
        EditInfoUi().also {
            it.cityClick = {
                (activity as? EditInfoActivity)?.run {
                    //准备获取用户真实手机号
                    ARouter.getInstance().build("/login/pager/login")
                        .withSerializable("key_login_status", LoginStatus.LOGIN_UNBIND)
                        .withBoolean("key_bind_phone_no_tips", true)
                        // request code 18: phone number binding
                        .navigation(this, 18)
                }
            }

            it.saveCallback = {
                reqEditInfoBody = it
                presenter?.saveEditInfo(it)
            }

            it.avatarClick = {
                dialog.showDialog(fragmentManager)
            }

            // it here is the EditInfoUi, not the file; the URL is assigned through runOnUiThread
            // so the view update runs on the main thread.
            headerSelector?.onImagePicked = { file ->

                presenter?.uploadFile(file, object : UploadCallbacks.Callback2 {
                    override fun onSucceed(url: String) {
                        Logger.error("url = $url")
                        requireActivity().runOnUiThread {
                            it.avatarUrl = url
                        }
                    }

                    override fun onFailed(exception: Throwable) {
                        requireActivity().toast("头像更新失败")
                    }
                }, UploadProgressLogger::logProgress)
            }

            it.sexClick = {
                startActivity<EditAddressInfoActivity>()
            }
        }
    }

    private val rxPermissions: RxPermissions by lazy { RxPermissions(this) }

    init {
        // builds the page view from the layout
        generateView {
            context?.let { ctx ->
                addView(layout.createView(ctx),
                        ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    /**
     * Compares the form with UserCache field by field. Remark only has to contain the cached
     * birthday with slashes turned into dashes, so cached 1990/01/02 matches a remark holding
     * 1990-01-02. Memo only has to contain the cached phone; an empty cached phone always matches.
     */
    fun isInfoChanged(): Boolean {
        val info = layout.collectEditInfo()
        if (info.nickName != UserCache.nickName || info.realName != UserCache.realName ||
                info.sex != UserCache.getSex() || info.city != UserCache.city ||
                info.province != UserCache.province || info.photo != UserCache.photo ||
                info.remark.orEmpty().contains(UserCache.birthday.orEmpty().replace("/", "-")).not() ||
                info.memo.orEmpty().contains(UserCache.phone.orEmpty()).not()) {
            return true
        }
        return false
    }

    override fun setPresenter(presenter: EditInfoContract.EditInfoPresenter) {
        this.presenter = presenter
    }

    override fun start() {
        presenter?.subscribe()
    }

    override fun onStop() {
        super.onStop()
        BuriedPoint.trackEvent("edit_info_page")
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
        // Skips disposal when the permission request never ran or already finished.
        if (::disposable.isInitialized && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    override fun onSaveSuccess() {
        // The cache is updated before the activity finishes and the ExitEvent is sent.
        UserCache.saveEditInfo(reqEditInfoBody)
        activity?.finish()
        requireActivity().toast(str(R.string.syritra_qukeduo_toast_save_succeed))
        val exitEvent = ExitEvent()
        exitEvent.send()
    }

    private fun requestPermissions() {
        // Each tap replaces the previous disposable, and only the latest one is disposed in
        // onDestroy.
        disposable = rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    // One answer for both permissions: true only when both are granted.
                    if (granted) {
                        headerSelector?.captureImage()
                    } else {
                        Logger.error("相机或存储权限拒绝了")
                    }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 18 is the request code used by cityClick, so after binding the phone number is reread
        // from UserCache; any other code is handed to the picker.
        if (18 == requestCode) {
            layout.phoneNumber = UserCache.phone.orEmpty()
        } else {
            headerSelector?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSaveError(errorMsg: String) {
        requireActivity().toast(errorMsg)
    }
}
