/*
 * Hosts the country code picker. It builds its view from CountryCodeLayout and, in onStart, wires
 * the index strip and item clicks before asking the presenter to load data. Choosing a country row
 * sets the phone code as the activity result under key_phone_code and finishes the activity. Index
 * title rows do nothing on click.
 */
package com.syritra.qukeduo.login.contrycode

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import org.jetbrains.anko.matchParent

class CountryCodeSelectFragment : BaseFragment(), CountryCodeContract.SubscribeView {

    private val presenter: CountryCodePresenter by lazy {
        CountryCodePresenter(this)
    }

    private val codeLayout: CountryCodeLayout by lazy {
        CountryCodeLayout()
    }

    /**
     * The layout is only built and added if context is non-null when the block runs.
     */
    init {
        generateView {
            context?.let {
                val view = codeLayout.createView(it)
                addView(view, ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setPresenter(presenter: CountryCodeContract.SubscribePresenter) {
    }

    override fun onStart() {
        super.onStart()
        // Maps the touched letter to its index row through the presenter and scrolls that row to
        // the top; unknown keys give -1 and are ignored.
        codeLayout.letterListener = { key ->
            val pos = presenter.findPosition(key)
            if (pos >= 0) {
                val max = codeLayout.listAdapter.itemCount
                if (pos <= max) {
                    (codeLayout.viewList.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(pos, 0)
                }
            }
        }

        codeLayout.listAdapter.setItemClickListener(object : SuperAdapter.ItemClickListener {
            override fun onItemClick(itemView: View?, itemType: Int, start: Int) {
                // start is used as the row index into the adapter data. Only CountryCode rows act,
                // so clicks on index titles fall through.
                val code = codeLayout.listAdapter.getData()[start]
                when (code) {
                    is CountryCode -> {
                        activity?.let {
                            val intent = Intent()
                            intent.putExtra("key_phone_code", code.phoneCode)
                            it.setResult(Activity.RESULT_OK, intent)
                        }
                        activity?.finish()
                    }
                }
            }
        })

        // Runs on every onStart, so each return to the fragment re-reads the asset and replaces
        // the list.
        presenter.loadCountries()
    }

    override fun showCountryList(datas: List<Any>) {
        codeLayout.listAdapter.setData(datas)
    }

    override fun showIndexes(datas: List<String>) {
        codeLayout.indexView.setIndexs(datas)
    }
}
