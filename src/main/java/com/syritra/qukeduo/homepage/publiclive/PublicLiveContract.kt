/*
 * Pairs a view with a presenter. The view gets the first load and pull-to-refresh through separate
 * success and error callbacks, and the presenter starts each request.
 */
package com.syritra.qukeduo.homepage.publiclive

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.homepage.publiclive.entity.PublicRespond

interface PublicLiveContract {

    interface View2 : BaseView<Presenter> {

        fun showList(respond: PublicRespond?)

        fun showError(message: String?)

        fun showRefreshList(respond: PublicRespond?)

        fun showRefreshError(message: String?)

    }

    interface Presenter : BasePresenter {

        fun loadPublicList()
        fun refreshPublicList()
    }
}
