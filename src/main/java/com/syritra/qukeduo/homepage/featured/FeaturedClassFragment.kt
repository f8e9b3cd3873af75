/*
 * Hosts the featured-courses page. It builds FeaturedClassLayout and asks its presenter for data
 * in four cases: on start, on pull-to-refresh, on error retry, and on resume once the cached time
 * check passes. It then renders what the presenter hands back. The presenter arrives through
 * setPresenter and is torn down in onDestroy via unsubscribe. A distribution response is shown as
 * a dialog only after the privacy-policy flag in CacheManager is set; until then it is kept in
 * distributionData.
 */
package com.syritra.qukeduo.homepage.featured

import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.core.viewext.lazyFinishRefresh
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.featured.distribution.ActivityDialog
import com.syritra.qukeduo.homepage.featured.distribution.DistributionDialog
import com.syritra.qukeduo.homepage.featured.entity.DistributionRespond
import com.syritra.qukeduo.homepage.featured.entity.FeaturedEntity
import com.syritra.qukeduo.homepage.format.TimeUtils
import com.syritra.qukeduo.network.base.enums.PageName
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import com.syritra.qukeduo.picture.facade.PictureManager
import com.syritra.qukeduo.storage.CacheManager
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.matchParent

class FeaturedClassFragment : BaseFragment(), FeaturedContract.FeaturedView {
    private var presenter: FeaturedContract.FeaturedPresenter? = null
    /**
     * Built lazily on first use, so the view block and every later access share one instance.
     */
    private val layout:FeaturedClassLayout by lazy{  FeaturedClassLayout() }
    /**
     * Holds the latest distribution response that arrived before privacy consent; cleared once a
     * response is actually shown.
     */
    private var distributionData: DistributionRespond? = null
    override fun setPresenter(presenter: FeaturedContract.FeaturedPresenter) {
        this.presenter = presenter
    }
    init {
        // Adds the layout to the fragment and wires pull-to-refresh to the same reload path used
        // by start and retry.
        this.generateView {
            context?.run {
                // Fills the fragment with the featured layout, sized by matchParent in both directions.
                addView(layout.createView(this), ViewGroup.LayoutParams(matchParent, matchParent))
            }
            layout.refreshLayout.setOnRefreshListener(OnRefreshListener { refresh() })
        }
    }
    override fun start() {
        // Subscribing first registers the presenter's shared list observer in its disposables, so
        // unsubscribe in onDestroy also disposes the list request that refresh starts.
        presenter?.subscribe()
        refresh()
    }

    override fun onStop() {
        super.onStop()
        BuriedPoint.trackEvent("featured_class_page", null)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        // A missing key yields an empty string, which is passed unchanged to
        // TimeUtils.isHalfHourPassed.
        val lastTime = CacheManager.getString("key_get_last_time", "")
        if (TimeUtils.isHalfHourPassed(lastTime, TimeUtils.getCurrentTime())) {
            refresh()
        }
    }

    /**
     * 精选课程列表
     */
    override fun showFeaturedClasses(list: List<FeaturedEntity>?) {
        Logger.debug("=====>", list)
        println("12321321       1 getFeaturedClassSucceed data${list?.size}")
        // Clears any error view left by showError before the list is redrawn.
        hideGlobalErrorView()
        layout.run {
            println("12321321       2 getFeaturedClassSucceed data${list?.size}")
            // Ends the refresh indicator whichever path triggered the load.
            refreshLayout.lazyFinishRefresh()
            updateList(list)
        }
    }

    override fun showError(error: ErrorEntity) {
        layout.refreshLayout.lazyFinishRefresh()
        // The message is a fixed string resource with code 0, so the incoming error's content is
        // not shown; the retry button reloads through refresh.
        showGlobalErrorView(ErrorEntity(0, str(R.string.syritra_qukeduo_my_class_empty_failed_text_tips)),
                refreshContent = str(R.string.syritra_qukeduo_my_class_empty_button_refresh)) {
            refresh()
        }
    }

    fun refresh(){
        presenter?.loadFeaturedData()
    }

   fun refreshDistribution(){
        presenter?.loadDistribution()
    }

    override fun showDistribution(data: DistributionRespond) {
        // Without stored consent nothing is displayed; the response waits in distributionData and
        // the method returns early.
        if (!CacheManager.getBoolean("key_agree_privacy_policy", false)) {
            distributionData = data
            return
        } else {
            distributionData =null
        }
        // No activity config means the plain DistributionDialog; otherwise the activity dialog
        // plus a floating image.
        if(data.activityConfig==null) {
            activity?.apply {
                DistributionDialog(this, data).show()
            }
        }else{
            data.activityConfig.let{
                // Everything below runs only while the fragment has an activity; with none,
                // neither the dialog nor the floating image is set up.
                activity?.apply {
                    ActivityDialog(this,it.activityId,it.activityWidth,it.activityHeight,it.activityPicture,it.activityToUrl).show()
                layout.viewActivityImg.layoutParams.let{params->
                    params.width= it.activityFloatWidth?:160
                    params.height=it.activityFloatHeight?:160
                }
                // Needed so the mutated layout params take effect.
                layout.viewActivityImg.requestLayout()
                PictureManager.getInstance().loadImage(this, it.activityFloatPicture, layout.viewActivityImg)
                    layout.viewActivityImg.setOnClickListener {
                        // Clicking opens the web view route with the activity URL, tagged with
                        // PageName.Distribution as the page type.
                        ARouter.getInstance().build("/app/pager/webview")
                                .withString("key_web_url", data.activityConfig.activityToUrl)
                                .withSerializable("key_web_type", PageName.Distribution)
                                .navigation()
                    }
                }
            }
        }
    }
}
