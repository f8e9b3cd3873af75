/*
 * Presenter for editing the profile. Updates go through EditInfoRepo, and one reused observer
 * reports success or failure to the view. Avatar uploads go straight to the FileUploader given to
 * the constructor. Their results reach the caller's callback and progress function, not the view.
 * unsubscribe drops the view, so results that arrive late are ignored.
 */
package syritra.qukeduo.app.unit.editinfo

import io.reactivex.disposables.CompositeDisposable

import java.io.File

import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.unit.Empty

import app.logging.FileUploader
import app.logging.UploadCallback

class EditInfoPresenter(view: EditInfoContract.View?, private val ossPresenter: FileUploader) :
    EditInfoContract.Presenter {

    var view: EditInfoContract.View? = view

    private val disposeContainer = CompositeDisposable()

    /**
     * The handlers read this.view, so they see the null set by unsubscribe.
     */
    private val updateUserInfoObserver =
        MyObserver<Empty>(onSuccess = { this.view?.updateUserInfoSucceed() },
            onError = { this.view?.updateUserInfoFailed(it.message) })

    init {
        view?.setPresenter(this)
    }

    override fun subscribe() {
        disposeContainer.b(updateUserInfoObserver)
    }

    override fun unsubscribe() {
        disposeContainer.a()
        // After this, the observer's safe calls drop any update result that arrives late.
        view = null
    }

    override fun updateUserInfo(reqEditInfoBody: ReqEditInfoBody) {
        EditInfoRepo.updateUserInfo(reqEditInfoBody).subscribe(updateUserInfoObserver)
    }

    override fun uploadAvatarToOss(
        file: File,
        callback: UploadCallback,
        progress: (Long, Long) -> Unit
    ) {
        ossPresenter.uploadImage(file, callback, progress)
    }
}
