/*
 * Sends profile edits through UserInfoApi.updateInfo and passes file uploads straight to
 * HeadImageUploader. A single MyObserver, built at construction, forwards every save result to the
 * view. subscribe adds it to a CompositeDisposable, and unsubscribe clears that set and drops the
 * view.
 */
package com.syritra.qukeduo.biz.personal.editinfo

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.basebusiness.g.HeadImageUploader
import com.syritra.qukeduo.basebusiness.g.UploadCallbacks
import com.syritra.qukeduo.biz.personal.api.UserInfoApi
import com.syritra.qukeduo.network.client.MyObserver
import com.syritra.qukeduo.storage.bean.EditInfoBody
import java.io.File

class EditInfoPresenterImpl(
        view: EditInfoContract.EditInfoView2?,
        private val ossPresenter: HeadImageUploader
) : EditInfoContract.EditInfoPresenter {
    /**
     * Kept as a var so unsubscribe can null it; the observer's lambdas read it through ?. when a
     * result arrives, so results after unsubscribe reach no view.
     */
    private var view: EditInfoContract.EditInfoView2? = view

    override fun subscribe() {
        disposables.add(observer)
    }

    override fun unsubscribe() {
        disposables.clear()
        view = null
    }

    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val observer: MyObserver<UtilsNamespace> = MyObserver(
            {
                this.view?.onSaveSuccess()
            },
            {
                this.view?.onSaveError(it.message)
            }
    )

    /**
     * Runs after disposables and observer are initialized, since Kotlin runs initializers in
     * declaration order. A view that calls subscribe from setPresenter therefore finds both ready.
     */
    init {
        view?.setPresenter(this)
    }

    override fun saveEditInfo(reqEditInfoBody: EditInfoBody) {
        UserInfoApi.updateInfo(reqEditInfoBody)
                .subscribe(observer)
    }

    override fun uploadFile(file: File,
                            callback: UploadCallbacks.Callback2,
                            progress: (Long, Long) -> Unit) {
        ossPresenter.uploadHeadImage(file, callback, progress)
    }

}
