/*
 * Pairs a view that renders the index bar, the mixed list and errors with a presenter that loads
 * codes and maps index keys to list positions.
 */
package syritra.qukeduo.app.unit.login.contrycode

import app.base.Lifecycle2
import app.base.PresenterView

interface CountryCodeContract {

    interface View : PresenterView<Presenter> {
        fun refreshIndexView(indexList: List<String>)
        fun refreshList(list: List<Any>)
        fun showError(string: Int)
    }

    interface Presenter : Lifecycle2 {
        fun loadCountryCodes()
        fun getScrollPosition(indexKey: String): Int
    }
}
