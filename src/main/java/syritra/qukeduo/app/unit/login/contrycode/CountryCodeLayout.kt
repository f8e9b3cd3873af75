/*
 * Builds the picker screen: a full-size RecyclerView with a ContactIndexView overlaid on the
 * right. The list holds a mixed sequence of CountryIndex headers and CountryCode rows. The adapter
 * chooses header or row views by item class, and the divider skips lines next to headers. Letter
 * touches on the index strip go to indexChangeListener, which the owner replaces to scroll the
 * list.
 */
package syritra.qukeduo.app.unit.login.contrycode

import android.content.Context
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.ItemViewTypeProvider
import app.base.ViewFactory

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView

import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.view.ContactIndexView

import unnamed.ColorPalette

class CountryCodeLayout : ViewFactory() {

    lateinit var viewList: RecyclerView
    lateinit var indexView: ContactIndexView
    /**
     * Starts as a no-op, so touches before the owner assigns a handler are ignored.
     */
    var indexChangeListener: (String) -> Unit = {}
    lateinit var context: Context

    override fun createView(context: Context): View {
        // Set before listAdapter is first read below, because getLayoutView builds every row from
        // this context.
        this.context = context
        return context.frameLayout {
            backgroundColor = ColorPalette.white
            viewList = recyclerView {
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(true)
                addItemDecoration(CountryCodeListDivider())
                // The lazy listAdapter is first accessed here, which creates it once for this
                // layout.
                adapter = listAdapter
            }.lparams(matchParent, matchParent)
            indexView = customView<ContactIndexView> {
                setTextColor(ColorPalette.parseColor("#6981FF"))
                setSelectTextColor(ColorPalette.parseColor("#6981FF"))
                isHandlerEnable = false
                setTextSize(dip(12))
                setOnTouchingLetterChangedListener { indexChangeListener(it) }
            }.lparams(matchParent, matchParent) {
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        }
    }

    val listAdapter: SuperAdapter<Any> by lazy {
        val superAdapter = SuperAdapter(ArrayList<Any>(), object : ItemViewTypeProvider<Any> {
            override fun getItemViewType(position: Int, item: Any?): Int {
                // A null item falls back to a code row.
                return if (item == null) {
                    CountryCodeItemType.codeItem
                } else {
                    if (item is CountryIndex) CountryCodeItemType.titleItem
                    else CountryCodeItemType.codeItem
                }
            }

            override fun getLayoutView(viewType: Int): View {
                return if (viewType == CountryCodeItemType.titleItem) {
                    CountryCodeListTitleItem(context)
                } else CountryCodeListCodeItem(context)
            }
        })
        // The casts rely on the provider above: title positions must hold CountryIndex and all
        // others CountryCode, or binding throws ClassCastException.
        superAdapter.setItemBinder { holder, viewType, position, item ->
            if (viewType == CountryCodeItemType.titleItem) {
                (holder.itemView as CountryCodeListTitleItem).bindData(item as CountryIndex)
            } else {
                (holder.itemView as CountryCodeListCodeItem).bindData(item as CountryCode)
            }
        }
        return@lazy superAdapter
    }
}
