/*
 * Builds the view for each kind of featured homepage block and routes clicks from those views to
 * callbacks held on the factory. A caller takes an entity's type code from getItemType and passes
 * it to createViewByType. That method compares the code against the FeaturedType codes and picks
 * the matching BlockItemFactory builder. It then wires the new item's click hooks to this
 * factory's properties.
 */
package com.syritra.qukeduo.homepage.featured.block2

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import com.syritra.qukeduo.bean.featured.Payment
import com.syritra.qukeduo.bean.featured.Public
import com.syritra.qukeduo.homepage.featured.entity.Category
import com.syritra.qukeduo.homepage.featured.entity.FeaturedEntity
import com.syritra.qukeduo.homepage.featured.entity.FeaturedType
import com.syritra.qukeduo.homepage.featured.entity.ListActivityEntity
import com.syritra.qukeduo.homepage.featured.entity.LiveToday

class FeaturedViewFactory {

    /**
     * The default does nothing. The wrapping lambdas below read this property on each click, so
     * assigning it after views exist still takes effect.
     */
    var onLiveTodayClick: (LiveToday) -> Unit = {}

    var onCategoryClick: (Category?) -> Unit = {}

    var onPublicClick: (Public) -> Unit = {}

    var onPaymentClick: (Payment) -> Unit = {}

    var onOtherClick: (Payment) -> Unit = {}

    var onMoreClick: (FeaturedEntity?) -> Unit = {}

    /**
     * Unlike the other callbacks, this one is copied by value when the view is created, so it must
     * be assigned before createViewByType runs.
     */
    var onListActivityClick: (ListActivityEntity?) -> Unit = {}

    /**
     * The returned code is the one createViewByType matches against FeaturedType.
     */
    fun getItemType(data: FeaturedEntity): Int {
        return data.type
    }

    fun createViewByType(viewType: Int, context: Context): View {
        Log.e("12321321","       getViewByType viewType=" + viewType)
        // The first matching branch wins, and any unmatched code falls through to else.
        return when {
            viewType == FeaturedType.Banner.type -> {
                Log.e("12321321","    FeaturedType.Banner.type   getViewByType viewType=" + viewType)
                BlockItemFactory.createBannerItem(context)
            }
            viewType == FeaturedType.LiveToday.type -> {
                val item =
                    BlockItemFactory.createLiveTodayBlockItem(context)
                item.onItemClick = { onLiveTodayClick(it) }
                // The live, public, payment and others blocks all report "more" clicks through
                // this one shared onMoreClick.
                item.onMoreClick = { onMoreClick(it) }
                item
            }
            viewType == FeaturedType.CategoryList.type -> {
                Log.e("12321321","     CategoryList  getViewByType viewType=" + viewType)
                val item =
                    BlockItemFactory.createCategoryBlockItem(context)
                item.onCategoryClick = { onCategoryClick(it) }
                item
            }
            viewType == FeaturedType.PublicClass.type -> {
                val publicBlock =
                    BlockItemFactory.createPublicBlockItem(context)
                publicBlock.onPublicCardClick = { onPublicClick(it) }
                publicBlock.onMoreClick = { onMoreClick(it) }
                publicBlock
            }
            viewType == FeaturedType.PaymentClass.type -> {
                val paymentBlock =
                    BlockItemFactory.createPaymentBlockItem(context)
                paymentBlock.onPaymentCardClick = { onPaymentClick(it) }
                paymentBlock.onMoreClick = { onMoreClick(it) }
                paymentBlock
            }
            viewType == FeaturedType.Others.type -> {
                val othersBlockItem =
                    BlockItemFactory.createOthersBlockItem(
                        context
                    )
                // Others cards carry a Payment but go to onOtherClick, not onPaymentClick.
                othersBlockItem.onOtherCardClick = {
                    onOtherClick(it)
                }
                othersBlockItem.onOtherMore = {
                    onMoreClick(it)
                }
                othersBlockItem
            }
            viewType == FeaturedType.ListActivity.type -> {
                val listActivityItem= BlockItemFactory.createListActivityItem(context)
                // Changing onListActivityClick later does not reach items already built here.
                listActivityItem.onItemClick=onListActivityClick
                listActivityItem
            }
            else -> {
                // An empty TextView, so unknown codes still yield a view.
                TextView(context)
            }
        }

    }

}
