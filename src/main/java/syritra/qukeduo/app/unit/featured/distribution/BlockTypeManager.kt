/*
 * Turns a featured entry's integer type into the view that renders it, and forwards clicks from
 * those views to lambdas the host supplies. The host assigns the on* callback properties, gets
 * each entry's type from getViewType, and passes that value to getViewByType. Each branch creates
 * an item through BlockItemManager and links the item's click hooks to these callbacks.
 */
package syritra.qukeduo.app.unit.featured.distribution

import android.content.Context
import android.view.View
import android.widget.TextView

import syritra.qukeduo.app.unit.featured.entity.Category
import syritra.qukeduo.app.unit.featured.entity.FeaturedEntity
import syritra.qukeduo.app.unit.featured.entity.FeaturedType
import syritra.qukeduo.app.unit.featured.entity.LiveToday
import syritra.qukeduo.app.unit.featured.entity.Payment
import syritra.qukeduo.app.unit.featured.entity.Public

class BlockTypeManager {

  var onLiveToday: (liveToday: LiveToday) -> Unit = {}
  /**
   * The category handler must accept null, because the parameter type allows it.
   */
  var onCategory: (category: Category?) -> Unit = {}
  var onPublicCard: (Public) -> Unit = {}
  var onPaymentCard: (Payment) -> Unit = {}
  /**
   * Cards in the Others block pass a Payment, the same entity type as payment cards.
   */
  var onOtherCard: (Payment) -> Unit = {}
  /**
   * One handler serves the more-clicks of the live-today, public, payment and others blocks. It
   * receives the block's FeaturedEntity, which may be null.
   */
  var onMore: (data: FeaturedEntity?) -> Unit = {}

  fun getViewByType(type: Int, context: Context): View {
    return when (type) {
      FeaturedType.Banner.type -> {
        BlockItemManager.createBannerItem(context)
      }
      FeaturedType.LiveToday.type -> {
        BlockItemManager.createLiveTodayItem(context)
            .apply {
              this.onItemClick = { onLiveToday(it) }
              this.onMoreClick = { onMore(it) }
            }
      }
      FeaturedType.CategoryList.type -> {
        BlockItemManager.createCategoriesItem(context)
            .apply {
              this.onCategoryClick = { onCategory(it) }
            }
      }
      FeaturedType.PublicClass.type -> {
        BlockItemManager.createPublicItem(context).apply {
          onPublicCardClick = { onPublicCard(it) }
          onMoreClick = { onMore(it) }
        }
      }
      FeaturedType.PaymentClass.type -> {
        BlockItemManager.createPaymentsItem(context).apply {
          onPaymentCardClick = { onPaymentCard(it) }
          onMoreClick = { onMore(it) }
        }
      }
      FeaturedType.Others.type -> {
        BlockItemManager.createOthersItem(context).apply {
          onOtherCardClick = { onOtherCard(it) }
          // The others item names its more-click hook onOtherMore, but it still goes to the shared
          // onMore.
          onOtherMore = { onMore(it) }
        }
      }
      else -> TextView(context)
    }
  }

  /**
   * Returns the entity's own type value, the same integer that getViewByType matches against the
   * FeaturedType constants.
   */
  fun getViewType(data: FeaturedEntity): Int = data.type
}
