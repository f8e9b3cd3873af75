/*
 * Builds the country code screen as a frame holding a full-size list with an index strip added
 * over it. One adapter shows a single Any-typed list, so the same list carries both index title
 * rows and country rows. It picks each item view and binder by row type. A touch on the index
 * strip goes through a replaceable letter callback, so the owner decides how the list scrolls.
 */
package com.syritra.qukeduo.login.contrycode

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.adapter.ItemTypeDelegate
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.login.dialog.ContactIndexView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette

class CountryCodeLayout : ViewCreator() {

    /**
     * Created lazily, so the fragment can reach it before createView. The delegate's getLayoutView
     * reads the lateinit context, which createView sets before attaching the adapter.
     */
    val listAdapter: SuperAdapter<Any> by lazy {
        SuperAdapter<Any>(ArrayList(), object : ItemTypeDelegate<Any> {
            // index titles are type 0, everything else is a country code row
            override fun getItemViewType(position: Int, data: Any?): Int {
                // Any data that is not a CountryIndex, including null, is treated as a code row.
                return if (data is CountryIndex) 0 else 1
            }

            override fun getLayoutView(itemType: Int): View {
                return if (itemType == 0)
                    CountryCodeListTitleItem(context)
                else CountryCodeListCodeItem(context)
            }

        })
                .apply {
                    this.setItemBinder(object : SuperAdapter.ItemBinder<Any> {
                        override fun onItemBindData(holder: SuperViewHolder, itemType: Int, position: Int, data: Any?) {
                            // Every non-zero type is cast to a code row and its data to
                            // CountryCode, so data must be a CountryCode for each such row.
                            if (itemType != 0) {
                                val item = holder.itemView as CountryCodeListCodeItem
                                item.bindCountry(data as CountryCode)
                            } else {
                                val item = holder.itemView as CountryCodeListTitleItem
                                item.bindIndex(data as CountryIndex)
                            }
                        }

                    })
                }
    }

    /**
     * Starts as a no-op, so touches are ignored until the owner sets it. It is read on each touch,
     * so it can be replaced after createView.
     */
    var letterListener: ((String) -> Unit) = {}

    lateinit var viewList: RecyclerView
    lateinit var indexView: ContactIndexView

    /**
     * Set at the start of createView; reading it before then throws.
     */
    lateinit var context: Context


    override fun createView(context: Context): View {
        this.context = context


        return context.frameLayout {
            backgroundColor = ColorPalette.lightGray

            recyclerView {
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(true)
                addItemDecoration(CountryCodeListDivider())
                adapter = listAdapter
            }.lparams(matchParent, matchParent).also { rv ->
                viewList = rv
            }


            customView<ContactIndexView> {
                setTextColor(ColorPalette.parseColor("#6981FF"))
                setSelectTextColor(ColorPalette.parseColor("#6981FF"))
                setHandlerEnable(false)
                // dip(12) turns 12 dp into pixels for this screen, so the letter size follows
                // density.
                setTextSize(this.context.dip(12).toFloat())
                setOnTouchingLetterChangedListener(object : ContactIndexView.OnTouchingLetterChangedListener {
                    override fun onTouchingLetterChanged(key: String) {
                        letterListener.invoke(key)
                    }

                })
            }.lparams(matchParent, matchParent) {
                // The strip is added after the list, so it draws over it. The gravity asks the
                // frame to place it at the right edge, centred vertically.
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }.also { index ->
                indexView = index
            }
        }
    }
}
