/*
 * Binds the main screen to its presenter. The presenter starts each request, and the view receives
 * each result through a callback. Version check, user info, logoff withdrawal and promotion guide
 * each pair a Succeed callback, whose payload may be null, with a Failed callback that carries an
 * error message. The interested-subject flow instead reports through a show flag and a success
 * flag.
 */
package syritra.qukeduo.app.unit.main

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.update.data.UpdateRespond

/**
 *  main contract
 **/
interface MainContract {
    
    interface View : BaseView<Presenter> {
        /** check version */
        fun checkVersionSucceed(respond: UpdateRespond?)
        fun checkVersionFailed(message: String)
        
        /** get user info */
        fun getUserInfoSucceed(respond: UserInfoRespond?)
        fun getUserInfoFailed(message: String)
        
        /** withdraw logoff */
        fun withdrawLogOffSucceed(result: UtilsNamespace?)
        fun withdrawLogOffFailed(message: String)
        
        /** get promotion guide */
        fun getPromotionGuideSucceed(respond: PromotionGuideRespond?)
        fun getPromotionGuideFailed(message: String)
        
        /** 感兴趣的科目 */
        fun interestedSubjectDialog(show: Boolean, subjects: List<InterestedSubject>?)
        fun submitInterestedSubject(success: Boolean)
    }
    
    interface Presenter : BasePresenter {
        fun checkVersion()
        fun getUserInfo()
        fun withdrawLogOff()
        fun getPromotionGuide()
        fun getInterestedSubject()
        /**
         * Only the subject's id is sent to the repository.
         */
        fun submitInterestedSubject(subject: InterestedSubject)
    }
}
