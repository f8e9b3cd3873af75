/*
 * Pairs the splash view and presenter: the presenter starts app initialization and reports
 * success, or a failure message, back through the view.
 */
package syritra.qukeduo.app.unit.splash

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView

interface SplashContract {

    interface View : BaseView<Presenter> {

        fun appInitSucceed()

        fun appInitFailed(errorMsg: String)
    }

    interface Presenter : BasePresenter {

        fun appInit()
    }
}
