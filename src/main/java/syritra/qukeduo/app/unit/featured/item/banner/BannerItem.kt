/*
 * Shows the featured page's banner carousel: a frame sized from the screen width holds a
 * BGABanner. bindData keeps only the images of the three supported kinds and hands them to
 * setBannerData. setBannerData wires an adapter that loads each Banner's image into its ImageView,
 * and a delegate that opens a term detail, a web page or a pay page by the banner's type and then
 * records the click. The banner field is assigned in init, so it exists before any bindData call.
 */
package syritra.qukeduo.app.unit.featured.item.banner

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.bingoogolapple.bgabanner.BGABanner
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.featured.entity.Banner
import syritra.qukeduo.app.unit.featured.entity.FeaturedEntity
import syritra.qukeduo.app.unit.main.MainActivity
import syritra.qukeduo.app.unit.pay.StarPayH5Activity
import syritra.qukeduo.app.unit.termdetail.TermDetailActivity
import syritra.qukeduo.app.unit.webview.WebViewActivity
import syritra.qukeduo.app.view.card.TermCard
import tools.app.core.ui.loadImageUrl
import app.util.AnalyticsTracker
import tools.app.core.util.DisplayUtil
import unnamed.ColorPalette
import unnamed.GalleryPageTransform

class BannerItem(ctx: Context) : BaseItemView<FeaturedEntity>(ctx) {
    private lateinit var banner: BGABanner

    /**
     * These strings are matched against Banner.type twice: when bindData filters and when a click
     * is routed. A banner whose type matches none of them is dropped.
     */
    enum class BannerType(val type: String) {
        URL("url"),
        TERM("term"),
        Compose("compose")
    }

    init {
        frameLayout {
            lparams {
                width = matchParent
                // Height keeps a fixed ratio to screen width using integer math: a 1080 px wide
                // screen gives 1080 * 160 / 375 = 460 px, with the fraction cut off.
                height = DisplayUtil.getScreenWidth(context) * 160 / 375
            }

            banner = customView<BGABanner> {
                backgroundColor = ColorPalette.white
                setIndicatorVisibility(false)
                // Clipping is turned off here and on the inner pager so neighbouring pages can
                // draw outside the pager's bounds, into the side margins set further down.
                clipChildren = false
            }.lparams {
                width = matchParent
                height = matchParent
            }
        }
    }

    private fun setBannerData(list: List<Banner>?) {
        // A null or empty list returns early and leaves whatever the banner showed before
        // untouched.
        if (list.isNullOrEmpty()) {
            return
        }

        banner.apply {
            // Auto-play turns on only with three or more banners.
            setAutoPlayAble(list.size > 2)
            setData(R.layout.item_banner_photo, list.toMutableList(), mutableListOf())
            setAdapter(object : BGABanner.Adapter<View, Any?> {
                override fun fillBannerItem(bannerView: BGABanner?, view: View?, model: Any?, position: Int) {
                    (model as? Banner)?.image?.let { image ->
                        (view as? ImageView)?.loadImageUrl(image)
                    }
                }
            })
            setDelegate(object : BGABanner.Delegate<View, Any> {
                override fun onBannerItemClick(bannerView: BGABanner?, view: View?, model: Any?, position: Int) {
                    (model as? Banner)?.let { banner ->
                        val type = banner.type
                        // A screen opens only when the context is a MainActivity; otherwise
                        // nothing opens, but the click is still tracked below.
                        when (type) {
                            BannerType.TERM.type -> {
                                if (banner.termId == null) {
                                    // Because let is inline, this return leaves onBannerItemClick
                                    // itself. A TERM banner without termId, or a Compose banner
                                    // without composeId, therefore skips the analytics call too.
                                    return
                                }
                                (context as? MainActivity)?.startActivity<TermDetailActivity>("key_termDetail_termId" to banner.termId)
                            }

                            BannerType.URL.type -> {
                                (context as? MainActivity)?.startActivity<WebViewActivity>("key_web_url" to banner.url, "key_web_title" to "")
                            }

                            BannerType.Compose.type -> {
                                if (banner.composeId == null) {
                                    return
                                }

                                (context as? MainActivity)?.let { activity ->
                                    StarPayH5Activity.open(activity, banner.composeId, 0, TermCard.ProductType.Compose.type)
                                }
                            }
                        }
                    }
                    // Runs for every click except the early returns above. Each field is read from
                    // the model again, so a model that is not a Banner reports nulls.
                    AnalyticsTracker.trackElementClick(
                        pageId = "featured_class_page",
                        elementId = "featured_class_page_banner_item",
                        params = mapOf(
                            "term_id" to (model as? Banner)?.termId,
                            "compose_id" to (model as? Banner)?.composeId,
                            "product_type" to (model as? Banner)?.type,
                            "url" to (model as? Banner)?.url
                        )
                    )
                }
            })
            viewPager.run {
                clipChildren = false
                (layoutParams as RelativeLayout.LayoutParams).apply {
                    // horizontalMargin sets the pager's left and right margins to the same value.
                    horizontalMargin = percentWith(19)
                }.let {
                    pageMargin = percentWith(12)
                    // Assigning the params back makes the pager lay out again with the new
                    // margins.
                    layoutParams = it
                }
                // The true argument makes the pager draw its pages in reverse order.
                setPageTransformer(true, GalleryPageTransform())
            }
        }
    }

    override fun bindData(data: FeaturedEntity) {
        // Null images pass null, and the filter may also leave an empty list; either way
        // setBannerData returns without changing the banner.
        setBannerData(data.images?.let {
            it.filter { b ->
                b.type == BannerType.TERM.type || b.type == BannerType.URL.type || b.type == BannerType.Compose.type
            }
        })
    }
}
