/*
 * Builds a full-size RelativeLayout holding a RecyclerView of TermCards and fills it with a
 * filtered view of CategoryController's payment list. createView must run first. It stores the
 * context and creates the adapter, seeded with paymentList as it stands at that moment. Each
 * showClassList call then re-reads the selected sub-class and type and replaces the adapter's
 * data. Taps on items go out through onTermClick, which the owner assigns.
 */
package syritra.qukeduo.app.unit.category.term

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core.app.common.adapter.ItemViewFactory
import app.base.ViewFactory
import org.jetbrains.anko.customView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.unit.category.TermType
import syritra.qukeduo.app.unit.featured.entity.Payment
import syritra.qukeduo.app.view.card.TermCard

class TermLayout : ViewFactory() {

    private lateinit var context: Context
    private var rvCardList: RecyclerView? = null
    // 当前分类的列表
    private var cardListAdapter: SuperAdapter<Payment>? = null

    /**
     * Called with the tapped item. Defaults to doing nothing.
     */
    var onTermClick: (Payment) -> Unit = {}

    override fun createView(context: Context): View {
        this.context = context
        val layout = context.relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
                height = matchParent
            }
            gravity = Gravity.CENTER_HORIZONTAL
            rvCardList = customView<RecyclerView> {
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)
                // The initial data is whatever paymentList holds now. Later changes appear only
                // after showClassList calls setData.
                val adapter = SuperAdapter<Payment>(CategoryController.paymentList, object :
                    ItemViewFactory<TermCard> {
                    override fun getLayoutView(position: Int): TermCard {
                        return TermCard(context)
                    }
                })
                adapter.setItemBinder(object :
                    SuperAdapter.ItemBinder<Payment> {
                    override fun onItemBindData(
                        holder: SuperViewHolder,
                        position: Int,
                        viewType: Int,
                        data: Payment
                    ) {
                        // The cast holds because the factory builds a TermCard for every position.
                        val card = holder.itemView as TermCard
                        card.bindData(data)
                    }
                })
                adapter.setOnItemClickListener(object :
                    SuperAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, viewType: Int, position: Int) {
                        // The item is looked up by position in the adapter's data, which is the
                        // list most recently set by showClassList.
                        onTermClick(adapter.data[position])
                    }
                })
                cardListAdapter = adapter
                this.adapter = cardListAdapter
            }
        }
        return layout
    }

    fun showClassList() {
        // Returns without effect while the adapter is null, that is, before createView. With no
        // sub-class, items are filtered by type only. With a sub-class, they must also match its
        // id.
        cardListAdapter?.run {
            val id = CategoryController.subClassId

            when (id) {
                null -> {
                    val termList = when (CategoryController.type) {
                        TermType.All -> CategoryController.paymentList
                        // Keeps only Term items priced 0. Compose items are always excluded, even
                        // when free.
                        TermType.Free -> {
                            CategoryController.paymentList?.filter {
                                TermCard.ProductType.Term.type == it.productType &&
                                        it.price == 0
                            }
                        }
                        // Keeps everything that is not a free Term. For example, a Term priced 0
                        // is dropped, while a Term priced 30, a Compose priced 0 and any other
                        // product type are kept.
                        TermType.Payment -> {
                            CategoryController.paymentList?.filter {
                                !(TermCard.ProductType.Term.type == it.productType &&
                                        it.price == 0)
                            }
                        }
                    }

                    cardListAdapter?.setData(termList)
                }
                else -> {
                    // A Term matches through its single subject's dataList, and a Compose matches
                    // through any entry of its subjects. Every other product type is dropped.
                    val termList = when (CategoryController.type) {
                        TermType.All -> CategoryController.paymentList?.filter {
                            when {
                                // The inner it is the sub-class entry, not the payment. A null
                                // subject or dataList counts as no match.
                                it.productType == TermCard.ProductType.Term.type -> it.subject?.dataList?.any {
                                    it.id == id
                                } ?: false
                                it.productType == TermCard.ProductType.Compose.type -> isMatchComposeSubClass(
                                    it,
                                    id
                                )
                                else -> false
                            }
                        }
                        // Keeps only zero-priced Terms whose subject lists the id. Compose items
                        // are excluded.
                        TermType.Free -> CategoryController.paymentList?.filter {
                            TermCard.ProductType.Term.type == it.productType &&
                                    it.price == 0 &&
                                    (it.subject?.dataList?.any { it.id == id } ?: false)
                        }
                        // Example with subClassId 7: a Term priced 50 with entry ids [3, 7] is
                        // kept, and a Term priced 0 with id 7 is dropped. A Compose item is kept
                        // whenever its subjects contain 7, whatever its price.
                        TermType.Payment -> CategoryController.paymentList?.filter {
                            when {
                                it.productType == TermCard.ProductType.Term.type -> it.price != 0 &&
                                        (it.subject?.dataList?.any { it.id == id } ?: false)
                                it.productType == TermCard.ProductType.Compose.type -> isMatchComposeSubClass(
                                    it,
                                    id
                                )
                                else -> false
                            }
                        }
                    }

                    cardListAdapter?.setData(termList)
                }
            }
        }
    }

    /**
     * A Compose with a null subjects list matches no sub-class. A subject whose dataList is
     * null matches none.
     */
    private fun isMatchComposeSubClass(payment: Payment, id: Int?): Boolean {
        // True if any subject has a sub-class entry with the given id. For example, subjects with
        // ids [1, 2] and [7] and an id of 7 give true.
        return payment.subjects?.any { subject ->
            subject.dataList?.any { subClass ->
                subClass.id == id
            } ?: false
        } ?: false
    }

}
