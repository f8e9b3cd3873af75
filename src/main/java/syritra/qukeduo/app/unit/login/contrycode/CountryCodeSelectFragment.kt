/*
 * Shows the country-code list with an index bar and returns the tapped country's phone code to the
 * calling activity. onStart hooks the index bar to scroll the list to the header position the
 * presenter reports, sets the item click handler, and then asks the presenter to load. Loading
 * calls back refreshIndexView and refreshList.
 */
package syritra.qukeduo.app.unit.login.contrycode

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.base.BaseFragment

class CountryCodeSelectFragment : BaseFragment(), CountryCodeContract.View {
    /**
     * The presenter passed in here is ignored; the fragment uses its own lazy instance.
     */
    override fun setPresenter(presenter: CountryCodeContract.Presenter) {
    }

    private val presenter by lazy { CountryCodePresenter(this) }
    private val codeLayout: CountryCodeLayout by lazy { CountryCodeLayout() }

    init {
        // The layout is added only if context is non-null when this block runs.
        generateView {
            context?.let {
                addView(codeLayout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        codeLayout.apply {
            setIndexChangeListener {
                val scrollPosition = presenter.getScrollPosition(it)
                val dataCount = codeLayout.listAdapter.itemCount
                // -1 from the presenter means the key has no group, so the list does not move.
                if (scrollPosition >= 0 && dataCount >= scrollPosition) {
                    val layoutManager = codeLayout.viewList.layoutManager as LinearLayoutManager
                    // Offset 0 puts the group header at the very top of the list, not just
                    // somewhere on screen.
                    layoutManager.scrollToPositionWithOffset(scrollPosition, 0)
                }
            }
            listAdapter.setOnItemClickListener(object : SuperAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, viewType: Int, position: Int) {
                    listAdapter.data[position].let {
                        // Header rows (CountryIndex) match no branch, so tapping them does
                        // nothing.
                        when (it) {
                            is CountryCode -> {
                                activity?.run {
                                    val intent = Intent()
                                    // The caller reads the result under "key_phone_code"; it is
                                    // set before finish so it is returned with the result.
                                    intent.putExtra("key_phone_code", it.phoneCode)
                                    setResult(Activity.RESULT_OK, intent)
                                }
                                activity?.finish()
                            }
                        }
                    }
                }
            })
        }
        // Runs after the listeners are set and again on every onStart, rebuilding the list and the
        // key positions.
        presenter.loadCountryCodes()
    }

    override fun showError(id: Int) {
    }

    override fun refreshIndexView(datas: List<String>) {
        codeLayout.indexView.setIndexs(datas)
    }

    override fun refreshList(datas: List<Any>) {
        codeLayout.listAdapter.setData(datas)
    }
}
