/*
 * Pairs the featured-class screen's view with its Lifecycle2 presenter: the presenter loads
 * featured items and distribution data, and the view gets back a list, an error or dialog data.
 */
package syritra.qukeduo.app.unit.featured

import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.featured.entity.DistributionRespond
import syritra.qukeduo.app.unit.featured.entity.FeaturedEntity

import app.base.Lifecycle2
import app.base.PresenterView

interface FeaturedClassContract {

    interface View : PresenterView<Presenter> {

        fun getFeaturedClassSucceed(list: List<FeaturedEntity>)

        fun getFeaturedClassFailed(error: ErrorEntity)

        fun showDistributionDialog(data: DistributionRespond)
    }

    interface Presenter : Lifecycle2 {
        fun getFeaturedInfo()

        fun getDistribution()
    }
}
