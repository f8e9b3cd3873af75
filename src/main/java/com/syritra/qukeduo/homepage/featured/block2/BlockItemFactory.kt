/*
 * Builds each featured-homepage block item by calling its constructor with the given Context, so
 * callers get every block type from one place. The methods keep no state and do nothing beyond
 * that constructor call, so any setup a block needs happens inside the block class itself.
 */
package com.syritra.qukeduo.homepage.featured.block2

import android.content.Context
import com.syritra.qukeduo.homepage.featured.item.ListActivityItem
import com.syritra.qukeduo.homepage.featured.item.OthersBlockItem
import com.syritra.qukeduo.homepage.featured.item.PaymentBlockItem
import com.syritra.qukeduo.homepage.featured.item.PublicBlockItem
import com.syritra.qukeduo.homepage.featured.item.banner.BannerItem
import com.syritra.qukeduo.homepage.featured.item.category.CategoryBlockItem
import com.syritra.qukeduo.homepage.featured.item.livetoday.LiveTodayBlockItem

/**
 * A Kotlin object, so all methods are called on one shared instance that is never created by
 * callers.
 */
object BlockItemFactory {
    fun createBannerItem(ctx: Context): BannerItem {
        return BannerItem(ctx)
    }

    fun createLiveTodayBlockItem(ctx: Context): LiveTodayBlockItem {
        return LiveTodayBlockItem(ctx)
    }

    fun createCategoryBlockItem(ctx: Context): CategoryBlockItem {
        return CategoryBlockItem(ctx)
    }


    fun createPublicBlockItem(ctx: Context): PublicBlockItem {
        return PublicBlockItem(ctx)
    }

    fun createPaymentBlockItem(ctx: Context): PaymentBlockItem {
        return PaymentBlockItem(ctx)
    }

    fun createOthersBlockItem(ctx: Context): OthersBlockItem {
        return OthersBlockItem(ctx)
    }

    fun createListActivityItem(ctx: Context): ListActivityItem {
        return ListActivityItem(ctx)
    }

}
