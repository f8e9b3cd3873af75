/*
 * Pairs the country code view and presenter: the view receives the flattened list rows and the
 * index keys.
 */
package com.syritra.qukeduo.login.contrycode

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView

interface CountryCodeContract {

    interface SubscribeView : BaseView<SubscribePresenter> {
        fun showCountryList(datas: List<Any>)
        fun showIndexes(datas: List<String>)
    }

    interface SubscribePresenter : BasePresenter

}
