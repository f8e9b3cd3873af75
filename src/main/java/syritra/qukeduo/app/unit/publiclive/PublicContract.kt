/*
 * Pairs each of the presenter's two list requests with a success and a failure callback on the
 * view, and both lists deliver the same PublicRespond type.
 */
package syritra.qukeduo.app.unit.publiclive

import app.base.Lifecycle2
import app.base.PresenterView

interface PublicContract {
    interface Presenter : Lifecycle2 {

        fun getLiveAllList()

        fun getPublicList()
    }

    interface View : PresenterView<Presenter> {

        fun getLiveAllListFailed(errorMsg: String)

        fun getLiveAllListSucceed(respond: PublicRespond)

        fun getPublicListFailed(errorMsg: String)

        fun getPublicListSucceed(respond: PublicRespond)
    }
}
