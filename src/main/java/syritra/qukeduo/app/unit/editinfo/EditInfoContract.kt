/*
 * Defines the edit-info contract: view callbacks for the profile-update and avatar-upload results,
 * and a presenter with subscribe and unsubscribe from Lifecycle2. Avatar uploads report through
 * the callback and progress function that the caller passes in.
 */
package syritra.qukeduo.app.unit.editinfo

import java.io.File

import app.base.Lifecycle2
import app.base.PresenterView
import app.logging.UploadCallback

interface EditInfoContract {

    interface View : PresenterView<Presenter> {
        fun updateUserInfoSucceed()

        fun updateUserInfoFailed(message: String?)

        fun uploadAvatarToOssSucceed(photo: String?)

        fun uploadAvatarToOssFailed(message: String?)
    }

    interface Presenter : Lifecycle2 {
        fun updateUserInfo(reqEditInfoBody: ReqEditInfoBody)

        fun uploadAvatarToOss(
            file: File,
            callback: UploadCallback,
            progress: (Long, Long) -> Unit
        )
    }
}
