/*
 * Shows featured classes in a pull-to-refresh layout and presents a distribution promotion. start
 * subscribes the injected presenter and loads data, and each pull reloads it; success fills the
 * list, and failure shows a global error view with a retry. Distribution data that arrives before
 * the privacy policy is agreed is held in disData and replayed by
 * showDistributionDialogAfterAgree. Every presenter call goes through a null-safe call, so nothing
 * happens until setPresenter has run.
 */
package syritra.qukeduo.app.unit.featured

import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide

import app.cache.CacheManager
import common.android.kit.util.finishRefreshLazy
import common.android.kit.util.str
import app.util.AnalyticsTracker

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity

import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.featured.dialog.DistributionDialog
import syritra.qukeduo.app.unit.featured.dialog.PicActivitysDialog
import syritra.qukeduo.app.unit.featured.entity.DistributionRespond
import syritra.qukeduo.app.unit.featured.entity.FeaturedEntity
import syritra.qukeduo.app.unit.webview.JSBusinessType
import syritra.qukeduo.app.unit.webview.WebViewActivity

class FeaturedClassFragment : BaseFragment(), FeaturedClassContract.View {

    private var presenter: FeaturedClassContract.Presenter? = null

    private val layout by lazy {
        FeaturedClassLayout()
    }

    override fun start() {
        presenter?.subscribe()
        refreshAllData()
    }

    override fun setPresenter(presenter: FeaturedClassContract.Presenter) {
        this.presenter = presenter
    }

    init {
        // The view is built during construction; if context is null the layout is not added, but
        // the refresh listener is still attached.
        generateView {
            context?.let {
                addView(
                    layout.createView(it),
                    ViewGroup.LayoutParams(matchParent, matchParent)
                )
            }
            layout.refreshLayout.setOnRefreshListener{
                refreshAllData()
            }
        }
    }

    fun refreshAllData(){
        presenter?.getFeaturedInfo()
    }

    /**
     * The result comes back through showDistributionDialog.
     */
    fun checkActivitys(){
        presenter?.getDistribution()
    }

    override fun getFeaturedClassFailed(error: ErrorEntity) {
        // Stops the spinner before the error view covers the list; the error code is kept but its
        // message is replaced.
        finishRefreshLazy(layout.refreshLayout)
        // string resources: failure tip text and refresh button text
        showGlobalErrorView(
            ErrorEntity(error.errCode, str(2131689758)),
            buttonText = str(2131689757),
            refreshCallback = {
                refreshAllData()
            }
        )
    }

    override fun getFeaturedClassSucceed(list: List<FeaturedEntity>) {
        hideGlobalErrorView()
        layout.run {
            finishRefreshLazy(refreshLayout)
            notifyDataSetChanged(list)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
    }

    override fun onStop() {
        super.onStop()
        AnalyticsTracker.trackPageView("featured_class_page")
    }

    /**
     * Holds distribution data until the privacy policy is agreed, and is cleared once it is shown.
     */
    var disData: DistributionRespond? = null

    override fun showDistributionDialog(data: DistributionRespond) {
        // A null or false stored value both count as not agreed, so the data is only kept.
        if (CacheManager.getBoolean2("key_agree_privacy_policy", false) != true) {
            disData = data
            return
        }
        disData = null
        // With no activityConfig a plain dialog is shown; otherwise a picture dialog plus a
        // floating image that opens the web page.
        if (data.activityConfig == null) {
            activity?.run {
                DistributionDialog(this, data).show()
            }
        } else {
            val activityMap = data.activityConfig
            val listener:(View) -> Unit = {
                activity?.run {
                    startActivity<WebViewActivity>(
                        Pair("key_web_url", activityMap.activityToUrl),
                        Pair("key_web_type", JSBusinessType.Distribution)
                    )
                }
            }
            activity?.run {
                PicActivitysDialog(
                    this,
                    activityId = activityMap.activityId,
                    activityWidth = activityMap.activityWidth,
                    activityHeight = activityMap.activityHeight,
                    activityPicture =activityMap.activityPicture,
                    activityToUrl = activityMap.activityToUrl
                ).show()
                layout.viewActivityImg.layoutParams.apply {
                    // Falls back to 160 pixels for each missing size before the image is loaded.
                    width = activityMap.activityFloatWidth ?: 160
                    height = activityMap.activityFloatHeight ?: 160
                }
                layout.viewActivityImg.requestLayout()
                Glide.with(this).load(activityMap.activityFloatPicture).into(layout.viewActivityImg)
                // A tap opens WebViewActivity with activityToUrl and the Distribution business
                // type.
                layout.viewActivityImg.setOnClickListener {
                    listener.invoke(it)
                }

            }
        }
    }

    /**
     * Call this once the user agrees to the privacy policy; it does nothing if no data was
     * deferred.
     */
    fun showDistributionDialogAfterAgree() {
        disData?.let {
            showDistributionDialog(it)
        }

    }


}
