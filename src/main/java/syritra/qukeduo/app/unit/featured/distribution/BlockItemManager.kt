/*
 * Builds each kind of featured-block view from a Context, with one factory method for each of the
 * six block kinds. Nothing is cached or shared, so every call returns a new instance. Click
 * callbacks are not set here; BlockTypeManager assigns them after creating each item.
 */
package syritra.qukeduo.app.unit.featured.distribution

import android.content.Context

import syritra.qukeduo.app.unit.featured.item.OthersBlockItem
import syritra.qukeduo.app.unit.featured.item.PaymentBlockItem
import syritra.qukeduo.app.unit.featured.item.PublicBlockItem
import syritra.qukeduo.app.unit.featured.item.banner.BannerItem
import syritra.qukeduo.app.unit.featured.item.category.CategoryBlockItem
import syritra.qukeduo.app.unit.featured.item.livetoday.LiveTodayBlockItem

object BlockItemManager {

  /**
   * The banner is the only item that BlockTypeManager returns without wiring any click callback.
   */
  fun createBannerItem(ctx: Context): BannerItem = BannerItem(ctx)


  fun createCategoriesItem(ctx: Context): CategoryBlockItem = CategoryBlockItem(ctx)


  fun createLiveTodayItem(ctx: Context): LiveTodayBlockItem = LiveTodayBlockItem(ctx)


  fun createOthersItem(ctx: Context): OthersBlockItem = OthersBlockItem(ctx)


  fun createPaymentsItem(ctx: Context): PaymentBlockItem = PaymentBlockItem(ctx)


  fun createPublicItem(ctx: Context): PublicBlockItem = PublicBlockItem(ctx)

}
