/*
 * Declares the contract between the profile-editing view and its presenter: the presenter saves an
 * EditInfoBody or uploads a file with a progress callback, and the view hears whether the save
 * succeeded or failed.
 */
package com.syritra.qukeduo.biz.personal.editinfo

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.basebusiness.g.UploadCallbacks
import com.syritra.qukeduo.storage.bean.EditInfoBody
import java.io.File

interface EditInfoContract {
    interface EditInfoView2 : BaseView<EditInfoPresenter> {
        fun onSaveSuccess()
        fun onSaveError(msg: String)
    }

    interface EditInfoPresenter : BasePresenter {
        fun saveEditInfo(reqEditInfoBody: EditInfoBody)
        fun uploadFile(file: File,
                       callback: UploadCallbacks.Callback2,
                       progress: (Long, Long) -> Unit)
    }
}
