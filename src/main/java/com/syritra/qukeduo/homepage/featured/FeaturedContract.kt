/*
 * Pairs the featured view with its presenter. loadFeaturedData answers through showFeaturedClasses
 * or showError, and loadDistribution answers only through showDistribution.
 */
package com.syritra.qukeduo.homepage.featured

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.homepage.featured.entity.DistributionRespond
import com.syritra.qukeduo.homepage.featured.entity.FeaturedEntity
import com.syritra.qukeduo.network.client.entity.ErrorEntity

interface FeaturedContract {
    interface FeaturedView : BaseView<FeaturedPresenter> {
        fun showError(error: ErrorEntity)
        fun showFeaturedClasses(list: List<FeaturedEntity>?)
        fun showDistribution(data: DistributionRespond)
    }

    interface FeaturedPresenter : BasePresenter {
        fun loadFeaturedData()
        fun loadDistribution()
    }
}
